/*
 * Writes triangle and line geometry for a range of shapes straight into a VertexConsumer, with
 * every position passed through a caller-supplied pose matrix. Most shapes come as a write* method
 * that fills a given consumer, plus a short overload that defaults the colour to opaque white (255
 * each). The render* methods get a consumer from a MultiBufferSource for a RenderType, take the
 * matrices from the PoseStack and delegate to a write* method. Filled shapes go out as three loose
 * vertices per triangle with no sharing, and the line boxes go out as vertex pairs, so the
 * RenderType has to read vertices the same way. buildSphere instead returns shared vertices with
 * indices, and renderShape maps the Shape enum to fixed segment counts.
 */
package com.core.dream_sakura.api.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Holds no state: every method is static and reads only its arguments, except icoPent, which moves
 * the matrix it is given and then moves it back.
 */
public class GeometryRenderHelper {
    public static void writeRing(VertexConsumer vc, Matrix4f pose, Matrix3f normal, int seg, float r, float t) {
        writeRing(vc, pose, normal, seg, r, t, 255,255,255,255);
    }

    /**
     * Splits the band between radius r and radius r - t into seg trapezoids in the z = 0 plane,
     * two triangles each, for 6 * seg vertices. A small seg gives a polygon outline: seg 4, r 1, t
     * 0.2 puts the outer corners at (1,0), (0,1), (-1,0) and (0,-1), a square turned 45 degrees to
     * the axes.
     */
    public static void writeRing(VertexConsumer vc, Matrix4f pose, Matrix3f normal, int seg, float r, float t, int red, int green, int blue, int alpha) {
        float inner = r - t;
        for (int i = 0; i < seg; i++) {
            // Each angle is worked out from i rather than by adding a step, so the last segment
            // ends at 2 PI and meets the first at angle 0 up to rounding.
            double a1 = i * 2 * Math.PI / seg, a2 = (i+1) * 2 * Math.PI / seg;
            float x1o = (float)(Math.cos(a1)*r), y1o = (float)(Math.sin(a1)*r);
            float x2o = (float)(Math.cos(a2)*r), y2o = (float)(Math.sin(a2)*r);
            float x1i = (float)(Math.cos(a1)*inner), y1i = (float)(Math.sin(a1)*inner);
            float x2i = (float)(Math.cos(a2)*inner), y2i = (float)(Math.sin(a2)*inner);

            // Both triangles share the outer point at a2 and the inner point at a1; the first adds
            // the outer a1 point and the second adds the inner a2 point.
            put(vc,pose,normal,x1o,y1o,0,red,green,blue,alpha); put(vc,pose,normal,x2o,y2o,0,red,green,blue,alpha); put(vc,pose,normal,x1i,y1i,0,red,green,blue,alpha);
            put(vc,pose,normal,x2o,y2o,0,red,green,blue,alpha); put(vc,pose,normal,x2i,y2i,0,red,green,blue,alpha); put(vc,pose,normal,x1i,y1i,0,red,green,blue,alpha);
        }
    }

    public static void writeEllipse(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float a, float b, float c, float t) {
        writeEllipse(vc, pose, normal, a, b, c, t, 255,255,255,255);
    }

    /**
     * Always uses 64 segments. Points are (a cos, b sin, c sin), so y and z rise together and the
     * curve lies in one plane through the x axis; with c = 0 it is a flat ellipse in the xy plane.
     */
    public static void writeEllipse(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float a, float b, float c, float t, int r, int g, int bl, int al) {
        int seg = 64;
        // The inner curve subtracts t from each semi-axis, so the band is t wide at the axis ends:
        // a 2, b 1, t 0.5 gives inner semi-axes 1.5 and 0.5.
        float ia = a - t, ib = b - t, ic = c - t;
        for (int i = 0; i < seg; i++) {
            double t1 = i * 2 * Math.PI / seg, t2 = (i+1) * 2 * Math.PI / seg;
            float x1o = (float)(Math.cos(t1)*a), y1o = (float)(Math.sin(t1)*b), z1o = (float)(Math.sin(t1)*c);
            float x2o = (float)(Math.cos(t2)*a), y2o = (float)(Math.sin(t2)*b), z2o = (float)(Math.sin(t2)*c);
            float x1i = (float)(Math.cos(t1)*ia), y1i = (float)(Math.sin(t1)*ib), z1i = (float)(Math.sin(t1)*ic);
            float x2i = (float)(Math.cos(t2)*ia), y2i = (float)(Math.sin(t2)*ib), z2i = (float)(Math.sin(t2)*ic);
            
            put(vc,pose,normal,x1o,y1o,z1o,r,g,bl,al); put(vc,pose,normal,x2o,y2o,z2o,r,g,bl,al); put(vc,pose,normal,x1i,y1i,z1i,r,g,bl,al);
            put(vc,pose,normal,x2o,y2o,z2o,r,g,bl,al); put(vc,pose,normal,x2i,y2i,z2i,r,g,bl,al); put(vc,pose,normal,x1i,y1i,z1i,r,g,bl,al);
        }
    }

    public static void writeTriangle(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float r, float t) {
        writeTriangle(vc, pose, normal, r, t, 255,255,255,255);
    }

    /**
     * Writes the same vertices as writeRing with seg 3: a triangular frame with outer corners on
     * radius r at 0, 120 and 240 degrees and inner corners on radius r - t.
     */
    public static void writeTriangle(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float r, float t, int red, int green, int blue, int alpha) {
        for (int i = 0; i < 3; i++) {
            double a1 = i * 2 * Math.PI / 3, a2 = (i+1) * 2 * Math.PI / 3;
            float x1o = (float)(Math.cos(a1)*r), y1o = (float)(Math.sin(a1)*r);
            float x2o = (float)(Math.cos(a2)*r), y2o = (float)(Math.sin(a2)*r);
            float x1i = (float)(Math.cos(a1)*(r-t)), y1i = (float)(Math.sin(a1)*(r-t));
            float x2i = (float)(Math.cos(a2)*(r-t)), y2i = (float)(Math.sin(a2)*(r-t));

            put(vc,pose,normal,x1o,y1o,0,red,green,blue,alpha); put(vc,pose,normal,x2o,y2o,0,red,green,blue,alpha); put(vc,pose,normal,x1i,y1i,0,red,green,blue,alpha);
            put(vc,pose,normal,x2o,y2o,0,red,green,blue,alpha); put(vc,pose,normal,x2i,y2i,0,red,green,blue,alpha); put(vc,pose,normal,x1i,y1i,0,red,green,blue,alpha);
        }
    }

    public static void writeRect(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float w, float len) {
        writeRect(vc,pose,normal,w,len,255,255,255,255);
    }
    
    /**
     * Unlike writeQuad, this is centred only across x and runs from y = 0 to y = len: w 2, len 5
     * gives corners (-1,0), (1,0), (1,5), (-1,5).
     */
    public static void writeRect(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float w, float len, int r, int g, int b, int a) {
        float hw = w * 0.5f;
        put(vc,pose,normal,-hw,0,0,r,g,b,a); put(vc,pose,normal,hw,0,0,r,g,b,a); put(vc,pose,normal,hw,len,0,r,g,b,a);
        put(vc,pose,normal,-hw,0,0,r,g,b,a); put(vc,pose,normal,hw,len,0,r,g,b,a); put(vc,pose,normal,-hw,len,0,r,g,b,a);
    }

    public static void writeCylinderSide(VertexConsumer vc, Matrix4f pose, int seg, float r, float len) {
        writeCylinderSide(vc, pose, seg, r, len, 255, 255, 255, 255);
    }

    /**
     * Open tube around the y axis from y = 0 to y = len, 6 * seg vertices and no caps. It goes
     * through vertexN, so each column carries its own outward normal instead of the fixed one that
     * put writes.
     */
    public static void writeCylinderSide(VertexConsumer vc, Matrix4f pose, int seg, float r, float len, int red, int green, int blue, int alpha) {
        for (int i = 0; i < seg; i++) {
            double a1 = i * 2 * Math.PI / seg, a2 = (i+1) * 2 * Math.PI / seg;
            float x1 = (float)(Math.cos(a1)*r), z1 = (float)(Math.sin(a1)*r);
            float x2 = (float)(Math.cos(a2)*r), z2 = (float)(Math.sin(a2)*r);
            // Dividing by r gives unit normals: r 2 at angle 0 gives position (2, 0) and normal
            // (1, 0).
            float nx1 = x1/r, nz1 = z1/r, nx2 = x2/r, nz2 = z2/r;

            vertexN(vc, pose, x1, 0, z1, nx1, 0, nz1, red, green, blue, alpha); vertexN(vc, pose, x2, 0, z2, nx2, 0, nz2, red, green, blue, alpha); vertexN(vc, pose, x2, len, z2, nx2, 0, nz2, red, green, blue, alpha);
            vertexN(vc, pose, x1, 0, z1, nx1, 0, nz1, red, green, blue, alpha); vertexN(vc, pose, x2, len, z2, nx2, 0, nz2, red, green, blue, alpha); vertexN(vc, pose, x1, len, z1, nx1, 0, nz1, red, green, blue, alpha);
        }
    }

    public static void writeCylinderCap(VertexConsumer vc, Matrix4f pose, int seg, float r, float y, boolean top) {
        writeCylinderCap(vc, pose, seg, r, y, top, 255,255,255,255);
    }

    public static void writeCylinderCap(VertexConsumer vc, Matrix4f pose, int seg, float r, float y, boolean top, int red, int green, int blue, int alpha) {
        // top flips the normal and reverses the a1, a2 vertex order, so each cap winds outward.
        float ny = top ? 1.0f : -1.0f;
        // Fan of seg triangles from the centre (0, y, 0), 3 * seg vertices.
        for (int i = 0; i < seg; i++) {
            double a1 = (top ? i+1 : i) * 2 * Math.PI / seg, a2 = (top ? i : i+1) * 2 * Math.PI / seg;
            float x1 = (float)(Math.cos(a1)*r), z1 = (float)(Math.sin(a1)*r);
            float x2 = (float)(Math.cos(a2)*r), z2 = (float)(Math.sin(a2)*r);
            
            vertexN(vc, pose, 0, y, 0, 0, ny, 0, red, green, blue, alpha); vertexN(vc, pose, x1, y, z1, 0, ny, 0, red, green, blue, alpha); vertexN(vc, pose, x2, y, z2, 0, ny, 0, red, green, blue, alpha);
        }
    }

    public static void writeSphere(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float r, int lat, int lon) {
        writeSphere(vc, pose, normal, r, lat, lon, 255,255,255,255);
    }

    /**
     * lat bands span theta 0..PI from +y down, and lon bands span phi around y. Each cell is two
     * triangles, so this writes 6 * lat * lon vertices.
     */
    public static void writeSphere(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float r, int lat, int lon, int red, int green, int blue, int alpha) {
        for (int l = 0; l < lat; l++) {
            double th1 = l * Math.PI / lat, th2 = (l+1) * Math.PI / lat;
            for (int n = 0; n < lon; n++) {
                double ph1 = n * 2 * Math.PI / lon, ph2 = (n+1) * 2 * Math.PI / lon;
                // Corners 1 and 2 lie on latitude th1 and corners 3 and 4 on th2. In the first
                // band th1 is 0, so corners 1 and 2 meet at the pole and triangle 1-2-3 has no
                // area; in the last band 3 and 4 meet at the other pole. Vertices go through put,
                // so each one carries the fixed normal (0, 0, 1) rather than its radial direction.
                float x1 = (float)(Math.sin(th1)*Math.cos(ph1)*r), y1 = (float)(Math.cos(th1)*r), z1 = (float)(Math.sin(th1)*Math.sin(ph1)*r);
                float x2 = (float)(Math.sin(th1)*Math.cos(ph2)*r), y2 = y1, z2 = (float)(Math.sin(th1)*Math.sin(ph2)*r);
                float x3 = (float)(Math.sin(th2)*Math.cos(ph2)*r), y3 = (float)(Math.cos(th2)*r), z3 = (float)(Math.sin(th2)*Math.sin(ph2)*r);
                float x4 = (float)(Math.sin(th2)*Math.cos(ph1)*r),                y4 = y3,              z4 = (float)(Math.sin(th2)*Math.sin(ph1)*r);

                put(vc,pose,normal,x1,y1,z1,red,green,blue,alpha); put(vc,pose,normal,x3,y3,z3,red,green,blue,alpha); put(vc,pose,normal,x4,y4,z4,red,green,blue,alpha);
                put(vc,pose,normal,x1,y1,z1,red,green,blue,alpha); put(vc,pose,normal,x2,y2,z2,red,green,blue,alpha); put(vc,pose,normal,x3,y3,z3,red,green,blue,alpha);
            }
        }
    }

    public static void writeTriangleFace(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float a, float b, float c) {
        writeTriangleFace(vc, pose, normal, a, b, c, 255, 255, 255, 255);
    }

    /**
     * One filled triangle at z = 0, with its apex at (0, a) and its base corners at (-b, -c) and
     * (b, -c): a 1, b 0.5, c 0.5 gives apex (0,1) and a base from (-0.5,-0.5) to (0.5,-0.5).
     */
    public static void writeTriangleFace(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float a, float b, float c, int r, int g, int bl, int al) {
        put(vc,pose,normal,0,a,0,r,g,bl,al); put(vc,pose,normal,-b,-c,0,r,g,bl,al); put(vc,pose,normal,b,-c,0,r,g,bl,al);
    }

    public static void writeQuad(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float w, float h) {
        writeQuad(vc, pose, normal, w, h, 255,255,255,255);
    }

    /**
     * Centred on the origin in the xy plane and split along the diagonal from (-hw,-hh) to
     * (hw,hh): w 2, h 1 spans (-1,-0.5) to (1,0.5).
     */
    public static void writeQuad(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float w, float h, int r, int g, int bl, int al) {
        float hw = w * 0.5f, hh = h * 0.5f;
        put(vc,pose,normal,-hw,-hh,0,r,g,bl,al); put(vc,pose,normal,hw,-hh,0,r,g,bl,al); put(vc,pose,normal,hw,hh,0,r,g,bl,al);
        put(vc,pose,normal,-hw,-hh,0,r,g,bl,al); put(vc,pose,normal,hw,hh,0,r,g,bl,al); put(vc,pose,normal,-hw,hh,0,r,g,bl,al);
    }

    public static void writeDisc(VertexConsumer vc, Matrix4f pose, Matrix3f normal, int seg, float r) {
        writeDisc(vc, pose, normal, seg, r, 255,255,255,255);
    }

    /**
     * Triangle fan in the xy plane; each segment repeats the centre vertex, for 3 * seg vertices.
     */
    public static void writeDisc(VertexConsumer vc, Matrix4f pose, Matrix3f normal, int seg, float r, int red, int green, int blue, int alpha) {
        for (int i = 0; i < seg; i++) {
            double a1 = i * 2 * Math.PI / seg, a2 = (i+1) * 2 * Math.PI / seg;
            float x1 = (float)(Math.cos(a1)*r), y1 = (float)(Math.sin(a1)*r), x2 = (float)(Math.cos(a2)*r), y2 = (float)(Math.sin(a2)*r);
            put(vc,pose,normal,0,0,0,red,green,blue,alpha); put(vc,pose,normal,x1,y1,0,red,green,blue,alpha); put(vc,pose,normal,x2,y2,0,red,green,blue,alpha);
        }
    }

    public static void writeCone(VertexConsumer vc, Matrix4f pose, Matrix3f normal, int seg, float r, float h) {
        writeCone(vc, pose, normal, seg, r, h, 255,255,255,255);
    }

    /**
     * Side of a cone with its apex at (0, h, 0) and a base circle of radius r at y = 0; no base is
     * written. Each normal is the base point's x and z with y 0, so it is horizontal and r long,
     * and the apex reuses the a1 direction.
     */
    public static void writeCone(VertexConsumer vc, Matrix4f pose, Matrix3f normal, int seg, float r, float h, int red, int green, int blue, int alpha) {
        for (int i = 0; i < seg; i++) {
            double a1 = i * 2 * Math.PI / seg, a2 = (i+1) * 2 * Math.PI / seg;
            float x1 = (float)(Math.cos(a1)*r), z1 = (float)(Math.sin(a1)*r), x2 = (float)(Math.cos(a2)*r), z2 = (float)(Math.sin(a2)*r);
            vertexN(vc, pose, 0, h, 0, x1, 0, z1, red, green, blue, alpha); vertexN(vc, pose, x1, 0, z1, x1, 0, z1, red, green, blue, alpha); vertexN(vc, pose, x2, 0, z2, x2, 0, z2, red, green, blue, alpha);
        }
    }

    public static void writeTorus(VertexConsumer vc, Matrix4f pose, Matrix3f normal, int seg, float majorR, float minorR) {
        writeTorus(vc, pose, normal, seg, majorR, minorR, 255,255,255,255);
    }

    /**
     * The one seg count divides both the loop around the y axis (th) and the tube's cross-section
     * (ph), so this writes 6 * seg * seg vertices: seg 24 writes 3456.
     */
    public static void writeTorus(VertexConsumer vc, Matrix4f pose, Matrix3f normal, int seg, float majorR, float minorR, int r, int g, int bl, int al) {
        for (int i = 0; i < seg; i++) {
            double th1 = i * 2 * Math.PI / seg, th2 = (i+1) * 2 * Math.PI / seg;
            for (int j = 0; j < seg; j++) {
                double ph1 = j * 2 * Math.PI / seg, ph2 = (j+1) * 2 * Math.PI / seg;
                // A point of the tube: (cos th (R + r cos ph), r sin ph, sin th (R + r cos ph)).
                float d1 = majorR + (float)(Math.cos(ph1)*minorR), d2 = majorR + (float)(Math.cos(ph2)*minorR);
                // y depends only on ph: corners 1 and 2 take ph1, corners 3 and 4 take ph2.
                float y1 = (float)(Math.sin(ph1)*minorR), y4 = (float)(Math.sin(ph2)*minorR), y2 = y1, y3 = y4;
                // d1 and d2 are distances from the y axis: with majorR 1 and minorR 0.3, ph 0
                // gives 1.3 (outer equator) and ph PI gives 0.7. Corners 1 and 4 sit at th1,
                // corners 2 and 3 at th2.
                float x1 = (float)Math.cos(th1)*d1, z1 = (float)Math.sin(th1)*d1;
                float x2 = (float)Math.cos(th2)*d1, z2 = (float)Math.sin(th2)*d1;
                float x3 = (float)Math.cos(th2)*d2, z3 = (float)Math.sin(th2)*d2;
                float x4 = (float)Math.cos(th1)*d2, z4 = (float)Math.sin(th1)*d2;
                put(vc,pose,normal,x1,y1,z1,r,g,bl,al); put(vc,pose,normal,x2,y2,z2,r,g,bl,al); put(vc,pose,normal,x3,y3,z3,r,g,bl,al);
                put(vc,pose,normal,x1,y1,z1,r,g,bl,al); put(vc,pose,normal,x3,y3,z3,r,g,bl,al); put(vc,pose,normal,x4,y4,z4,r,g,bl,al);
            }
        }
    }

    /**
     * Passes r, g, b again as the second colour, so all 24 vertices share one colour.
     */
    public static void writeLineBox(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, float r, float g, float b, float a) {
        writeLineBox(vc, pose, normal, minX, minY, minZ, maxX, maxY, maxZ, r, g, b, a, r, g, b);
    }

    /**
     * Writes the box's 12 edges as 24 vertices, one pair per edge, and each pair carries a normal
     * along its edge's direction. Only the three edges leaving the min corner mix in the second
     * colour: the x edge keeps r and takes g2, b2, the y edge keeps g, and the z edge keeps b. The
     * other nine use r, g, b.
     */
    public static void writeLineBox(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, float r, float g, float b, float a, float r2, float g2, float b2) {
        vc.m_252986_(pose, minX, minY, minZ).m_85950_(r, g2, b2, a).m_252939_(normal, 1F, 0F, 0F).m_5752_();
        vc.m_252986_(pose, maxX, minY, minZ).m_85950_(r, g2, b2, a).m_252939_(normal, 1F, 0F, 0F).m_5752_();
        vc.m_252986_(pose, minX, minY, minZ).m_85950_(r2, g, b2, a).m_252939_(normal, 0F, 1F, 0F).m_5752_();
        vc.m_252986_(pose, minX, maxY, minZ).m_85950_(r2, g, b2, a).m_252939_(normal, 0F, 1F, 0F).m_5752_();
        vc.m_252986_(pose, minX, minY, minZ).m_85950_(r2, g2, b, a).m_252939_(normal, 0F, 0F, 1F).m_5752_();
        vc.m_252986_(pose, minX, minY, maxZ).m_85950_(r2, g2, b, a).m_252939_(normal, 0F, 0F, 1F).m_5752_();
        vc.m_252986_(pose, maxX, minY, minZ).m_85950_(r, g, b, a).m_252939_(normal, 0F, 1F, 0F).m_5752_();
        vc.m_252986_(pose, maxX, maxY, minZ).m_85950_(r, g, b, a).m_252939_(normal, 0F, 1F, 0F).m_5752_();
        vc.m_252986_(pose, maxX, maxY, minZ).m_85950_(r, g, b, a).m_252939_(normal, -1F, 0F, 0F).m_5752_();
        vc.m_252986_(pose, minX, maxY, minZ).m_85950_(r, g, b, a).m_252939_(normal, -1F, 0F, 0F).m_5752_();
        vc.m_252986_(pose, minX, maxY, minZ).m_85950_(r, g, b, a).m_252939_(normal, 0F, 0F, 1F).m_5752_();
        vc.m_252986_(pose, minX, maxY, maxZ).m_85950_(r, g, b, a).m_252939_(normal, 0F, 0F, 1F).m_5752_();
        vc.m_252986_(pose, minX, maxY, maxZ).m_85950_(r, g, b, a).m_252939_(normal, 0F, -1F, 0F).m_5752_();
        vc.m_252986_(pose, minX, minY, maxZ).m_85950_(r, g, b, a).m_252939_(normal, 0F, -1F, 0F).m_5752_();
        vc.m_252986_(pose, minX, minY, maxZ).m_85950_(r, g, b, a).m_252939_(normal, 1F, 0F, 0F).m_5752_();
        vc.m_252986_(pose, maxX, minY, maxZ).m_85950_(r, g, b, a).m_252939_(normal, 1F, 0F, 0F).m_5752_();
        vc.m_252986_(pose, maxX, minY, maxZ).m_85950_(r, g, b, a).m_252939_(normal, 0F, 0F, -1F).m_5752_();
        vc.m_252986_(pose, maxX, minY, minZ).m_85950_(r, g, b, a).m_252939_(normal, 0F, 0F, -1F).m_5752_();
        vc.m_252986_(pose, minX, maxY, maxZ).m_85950_(r, g, b, a).m_252939_(normal, 1F, 0F, 0F).m_5752_();
        vc.m_252986_(pose, maxX, maxY, maxZ).m_85950_(r, g, b, a).m_252939_(normal, 1F, 0F, 0F).m_5752_();
        vc.m_252986_(pose, maxX, minY, maxZ).m_85950_(r, g, b, a).m_252939_(normal, 0F, 1F, 0F).m_5752_();
        vc.m_252986_(pose, maxX, maxY, maxZ).m_85950_(r, g, b, a).m_252939_(normal, 0F, 1F, 0F).m_5752_();
        vc.m_252986_(pose, maxX, maxY, minZ).m_85950_(r, g, b, a).m_252939_(normal, 0F, 0F, 1F).m_5752_();
        vc.m_252986_(pose, maxX, maxY, maxZ).m_85950_(r, g, b, a).m_252939_(normal, 0F, 0F, 1F).m_5752_();
    }

    /**
     * Maps an x coordinate to a packed 0xRRGGBB colour on a looping gradient. t is x's fraction of
     * the width plus the flow offset, wrapped into [0, 1). t then selects two neighbouring entries
     * of cs, whose red, green and blue are blended linearly. The top byte of each entry is
     * ignored.
     */
    private static int gradCol(float x, float lo, float dx, float fl, int[] cs, int nc) {
        float t = (x - lo) / dx + fl;
        // The int cast drops the whole part toward zero, leaving t in (-1, 1); the next line lifts
        // negatives, so -0.25 becomes 0.75 and 1.25 becomes 0.25.
        t -= (float) (int) t;
        if (t < 0.0f) t += 1.0f;
        // Example with three colours: t 0.75 gives s 1.5, so i is 1 and f is 0.5, halfway from
        // cs[1] to cs[2].
        float s = t * (float) (nc - 1);
        int i = (int) s;
        float f = s - (float) i;
        // After the wrap t stays below 1, so i normally stays at most nc - 2. The clamp keeps cs[i
        // + 1] inside the array when a tiny negative t rounds to 1.0; f is then 1 and the result
        // is the last colour.
        i = Math.max(0, Math.min(i, nc - 2));
        int ca = cs[i], cb = cs[i + 1];
        // Each channel is blended as a float and truncated before shifting, so while f stays in
        // [0, 1] no channel spills into the next.
        return (int) ((ca >> 16 & 0xFF) + ((cb >> 16 & 0xFF) - (ca >> 16 & 0xFF)) * f) << 16
             | (int) ((ca >> 8 & 0xFF) + ((cb >> 8 & 0xFF) - (ca >> 8 & 0xFF)) * f) << 8
             | (int) ((ca & 0xFF) + ((cb & 0xFF) - (ca & 0xFF)) * f);
    }

    /**
     * Uses the same 24-vertex edge layout and normals as writeLineBox, but each vertex's colour
     * comes from gradCol of its x, which is always minX or maxX. flow shifts where on the colour
     * list that lands, and whole-number changes of flow wrap back to the same colours.
     */
    public static void writeLineBoxGradient(VertexConsumer vc, Matrix4f pose, Matrix3f normal, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int[] colors, float flow, int alpha) {
        // dx turns x into a fraction of the width: minX maps to t = flow and maxX to t = 1 + flow,
        // and the wrap in gradCol folds both to the same fraction.
        float dx = maxX - minX;
        int a = alpha;
        int[] cs = colors;
        int nc = colors.length;
        float fl = flow;
        int c;
        c = gradCol(minX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, minX, minY, minZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 1, 0, 0).m_5752_();
        c = gradCol(maxX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, maxX, minY, minZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 1, 0, 0).m_5752_();
        c = gradCol(minX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, minX, minY, minZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 1, 0).m_5752_();
        c = gradCol(minX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, minX, maxY, minZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 1, 0).m_5752_();
        c = gradCol(minX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, minX, minY, minZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 0, 1).m_5752_();
        c = gradCol(minX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, minX, minY, maxZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 0, 1).m_5752_();
        c = gradCol(maxX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, maxX, minY, minZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 1, 0).m_5752_();
        c = gradCol(maxX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, maxX, maxY, minZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 1, 0).m_5752_();
        c = gradCol(maxX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, maxX, maxY, minZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, -1, 0, 0).m_5752_();
        c = gradCol(minX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, minX, maxY, minZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, -1, 0, 0).m_5752_();
        c = gradCol(minX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, minX, maxY, minZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 0, 1).m_5752_();
        c = gradCol(minX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, minX, maxY, maxZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 0, 1).m_5752_();
        c = gradCol(minX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, minX, maxY, maxZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, -1, 0).m_5752_();
        c = gradCol(minX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, minX, minY, maxZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, -1, 0).m_5752_();
        c = gradCol(minX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, minX, minY, maxZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 1, 0, 0).m_5752_();
        c = gradCol(maxX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, maxX, minY, maxZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 1, 0, 0).m_5752_();
        c = gradCol(maxX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, maxX, minY, maxZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 0, -1).m_5752_();
        c = gradCol(maxX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, maxX, minY, minZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 0, -1).m_5752_();
        c = gradCol(minX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, minX, maxY, maxZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 1, 0, 0).m_5752_();
        c = gradCol(maxX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, maxX, maxY, maxZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 1, 0, 0).m_5752_();
        c = gradCol(maxX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, maxX, minY, maxZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 1, 0).m_5752_();
        c = gradCol(maxX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, maxX, maxY, maxZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 1, 0).m_5752_();
        c = gradCol(maxX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, maxX, maxY, minZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 0, 1).m_5752_();
        c = gradCol(maxX, minX, dx, fl, cs, nc);
        vc.m_252986_(pose, maxX, maxY, maxZ).m_6122_(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, a).m_252939_(normal, 0, 0, 1).m_5752_();
    }

    /**
     * Gets a consumer for rt and both matrices from ps, then delegates.
     */
    public static void renderLineBoxGradient(PoseStack ps, MultiBufferSource buf, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int[] colors, float flow, int alpha, RenderType rt) {
        writeLineBoxGradient(buf.m_6299_(rt), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), minX, minY, minZ, maxX, maxY, maxZ, colors, flow, alpha);
    }

    public static void renderLineBox(PoseStack ps, MultiBufferSource buf, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, float r, float g, float b, float a, RenderType rt) {
        writeLineBox(buf.m_6299_(rt), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), minX, minY, minZ, maxX, maxY, maxZ, r, g, b, a);
    }

    /**
     * Writes one pentagon outline of radius l as vertex pairs, one pair per side, shifted ri along
     * z inside the given matrix. With div set, the side starting at twoAngel is left out, and each
     * side's end point is passed through Mth.m_14179_ with 1.0f.
     */
    static void icoPent(VertexConsumer vc, Matrix4f p, Matrix3f n, boolean div, float l, float r, float g, float b, float a, float ri) {
        float PI = 3.1415927f;
        float angel = PI * 0.4f;
        float twoAngel = 2.0f * angel;
        // ag steps by 0.4 PI, that is 72 degrees.
        for (float ag = 0.0f; ag < 2.0f * PI; ag += angel) {
            // ag reaches twoAngel after two additions, and adding a float to itself is exact, so
            // the bit comparison matches and the divided form skips the side from 144 to 216
            // degrees.
            if (!div || Float.floatToIntBits(ag) != Float.floatToIntBits(twoAngel)) {
                float c1 = Mth.m_14089_(ag);
                float s1 = Mth.m_14031_(ag);
                float c2 = Mth.m_14089_(ag + angel);
                float s2 = Mth.m_14031_(ag + angel);
                float x1 = l * c1;
                float y1 = l * s1;
                float x2 = l * c2;
                float y2 = l * s2;
                if (div) {
                    x2 = Mth.m_14179_(1.0f, x1, x2);
                    y2 = Mth.m_14179_(1.0f, y1, y2);
                }
                // translate changes p in place; the opposite translate after the two vertices
                // moves it back, so the next side and the caller's later use start from the
                // unshifted matrix.
                p.translate(0.0f, 0.0f, ri);
                vc.m_252986_(p, x1, y1, 0.0f).m_85950_(r, g, b, a).m_252939_(n, x2 - x1, 1.0f, y2 - y1).m_5752_();
                vc.m_252986_(p, x2, y2, 0.0f).m_85950_(r, g, b, a).m_252939_(n, x2 - x1, 1.0f, y2 - y1).m_5752_();
                p.translate(0.0f, 0.0f, -ri);
            }
        }
    }

    /**
     * Draws twelve pentagon outlines in size-scaled space into the single consumer fetched for rt.
     * The order is one pentagon, then five turned in 72 degree steps, then one more after a half
     * turn, then five more; the ten turned ones use the divided form.
     */
    public static void renderIcosahedron(PoseStack ps, MultiBufferSource buf, float size, float r, float g, float b, float a, RenderType rt) {
        ps.m_85836_();
        VertexConsumer vc = buf.m_6299_(rt);
        float PI = 3.1415927f;
        float ri = 1.309017f;
        float alpha = 1.1074114f;
        float beta = PI * 0.4f;
        ps.m_252781_(Axis.f_252529_.m_252961_(-PI / 2.0f));
        ps.m_85841_(size, size, size);

        icoPent(vc, ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), false, 1, r, g, b, a, ri);

        // Five turns of beta make a full turn. This turn sits outside the m_85836_ to m_85849_
        // bracket, unlike the two turns inside it.
        for (int i = 0; i < 5; i++) {
            ps.m_252781_(Axis.f_252403_.m_252961_(beta));
            ps.m_85836_();

            ps.m_252781_(Axis.f_252403_.m_252961_(PI));
            ps.m_252781_(Axis.f_252436_.m_252961_(alpha));

            icoPent(vc, ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), true, 1, r, g, b, a, ri);

            ps.m_85849_();
        }

        // Half turn made at the outer level, before the second set of five.
        ps.m_252781_(Axis.f_252436_.m_252961_(PI));

        icoPent(vc, ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), false, 1, r, g, b, a, ri);

        for (int i = 0; i < 5; i++) {
            ps.m_252781_(Axis.f_252403_.m_252977_(72.0f));
            ps.m_85836_();

            ps.m_252781_(Axis.f_252403_.m_252961_(PI));
            ps.m_252781_(Axis.f_252436_.m_252961_(alpha));

            icoPent(vc, ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), true, 1, r, g, b, a, ri);

            ps.m_85849_();
        }

        ps.m_85849_();
    }

    /**
     * Two-colour variant; see writeLineBox for which edges take r2, g2, b2.
     */
    public static void renderLineBox(PoseStack ps, MultiBufferSource buf, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, float r, float g, float b, float a, float r2, float g2, float b2, RenderType rt) {
        writeLineBox(buf.m_6299_(rt), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), minX, minY, minZ, maxX, maxY, maxZ, r, g, b, a, r2, g2, b2);
    }

    /** 用粗四边形模拟彩色 3D 线段。 */
    public static void writeEdge(VertexConsumer vc, Matrix4f pose,
                                 float x1, float y1, float z1, float x2, float y2, float z2,
                                 float thickness, int r, int g, int b, int a) {
        // Works out the unit direction of the edge, which the cross product below needs.
        float dx = x2-x1, dy = y2-y1, dz = z2-z1;
        float len = (float)Math.sqrt(dx*dx+dy*dy+dz*dz);
        dx /= len; dy /= len; dz /= len;
        // 局部 perp
        float px, py, pz;
        // The helper axis must not lie near the edge direction, or the cross product below would
        // shrink toward zero; y is used for mostly x-directed edges and x for all others.
        if (Math.abs(dx) > 0.9f) { px=0; py=1; pz=0; }
        else { px=1; py=0; pz=0; }
        // u is direction × helper, perpendicular to the edge: an edge along z with helper x gives
        // u = (0, 1, 0), so its ribbon lies in the y-z plane.
        float ux = dy*pz - dz*py, uy = dz*px - dx*pz, uz = dx*py - dy*px;
        float ul = (float)Math.sqrt(ux*ux+uy*uy+uz*uz);
        ux/=ul; uy/=ul; uz/=ul;
        // The ribbon reaches thickness to each side of the centre line, 2 * thickness across. Only
        // position and colour are written, with no normal.
        float wx = ux*thickness, wy = uy*thickness, wz = uz*thickness;
        // 两三角拼接
        vc.m_252986_(pose, x1+wx, y1+wy, z1+wz).m_6122_(r,g,b,a).m_5752_();
        vc.m_252986_(pose, x2+wx, y2+wy, z2+wz).m_6122_(r,g,b,a).m_5752_();
        vc.m_252986_(pose, x2-wx, y2-wy, z2-wz).m_6122_(r,g,b,a).m_5752_();
        vc.m_252986_(pose, x1+wx, y1+wy, z1+wz).m_6122_(r,g,b,a).m_5752_();
        vc.m_252986_(pose, x2-wx, y2-wy, z2-wz).m_6122_(r,g,b,a).m_5752_();
        vc.m_252986_(pose, x1-wx, y1-wy, z1-wz).m_6122_(r,g,b,a).m_5752_();
    }

    /** 粗线段立方体框。 */
    public static void writeThickBox(VertexConsumer vc, Matrix4f pose,
                                     float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
                                     float thickness, int r, int g, int b, int a) {
        // 底面 4 边
        writeEdge(vc,pose,minX,minY,minZ,maxX,minY,minZ,thickness,r,g,b,a);
        // Each edge is a flat ribbon of 6 vertices, 72 for the box. From the helper axis each edge
        // picks, edges along x lie in the x-z plane and edges along y and z lie in the y-z plane.
        writeEdge(vc,pose,maxX,minY,minZ,maxX,minY,maxZ,thickness,r,g,b,a);
        writeEdge(vc,pose,maxX,minY,maxZ,minX,minY,maxZ,thickness,r,g,b,a);
        writeEdge(vc,pose,minX,minY,maxZ,minX,minY,minZ,thickness,r,g,b,a);
        // 顶面 4 边
        writeEdge(vc,pose,minX,maxY,minZ,maxX,maxY,minZ,thickness,r,g,b,a);
        writeEdge(vc,pose,maxX,maxY,minZ,maxX,maxY,maxZ,thickness,r,g,b,a);
        writeEdge(vc,pose,maxX,maxY,maxZ,minX,maxY,maxZ,thickness,r,g,b,a);
        writeEdge(vc,pose,minX,maxY,maxZ,minX,maxY,minZ,thickness,r,g,b,a);
        // 竖着 4 边
        writeEdge(vc,pose,minX,minY,minZ,minX,maxY,minZ,thickness,r,g,b,a);
        writeEdge(vc,pose,maxX,minY,minZ,maxX,maxY,minZ,thickness,r,g,b,a);
        writeEdge(vc,pose,maxX,minY,maxZ,maxX,maxY,maxZ,thickness,r,g,b,a);
        writeEdge(vc,pose,minX,minY,maxZ,minX,maxY,maxZ,thickness,r,g,b,a);
    }

    /** 粗线段立方体框 + RenderType 便捷入口。 */
    public static void renderThickBox(PoseStack ps, MultiBufferSource buf,
                                      float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
                                      float thickness, int r, int g, int b, int a, RenderType rt) {
        // Only the position matrix is passed, since writeEdge writes no normals.
        writeThickBox(buf.m_6299_(rt), ps.m_85850_().m_252922_(),
            minX,minY,minZ,maxX,maxY,maxZ, thickness, r,g,b,a);
    }

    /**
     * Shared tail for the filled shapes: each vertex gets the given colour, the fixed normal (0,
     * 0, 1) transformed by n, and the constant 0xF000F0 through m_85969_.
     */
    private static void put(VertexConsumer vc, Matrix4f p, Matrix3f n, float x, float y, float z, int r, int g, int b, int a) {
        vc.m_252986_(p,x,y,z).m_6122_(r,g,b,a).m_252939_(n,0,0,1).m_85969_(0xF000F0).m_5752_();
    }

    /**
     * Variant used by the cylinder side, cylinder caps and cone. It passes the given normal as is,
     * with no normal matrix and without the constant that put adds.
     */
    private static void vertexN(VertexConsumer vc, Matrix4f p, float x, float y, float z, float nx, float ny, float nz, int r, int g, int b, int a) {
        vc.m_252986_(p,x,y,z).m_6122_(r,g,b,a).m_5601_(nx,ny,nz).m_5752_();
    }

    /** 内环写入 vi，外缘细边（厚度为 t 的 30%）写入 ve。 */
    public static void writeRingWithEdge(VertexConsumer vi, VertexConsumer ve, Matrix4f p, Matrix3f n, int s, float r, float t) {
        // With r 1 and t 0.2, e is 0.06: the inner ring covers radii 0.8 to 0.94 and the edge ring
        // 0.94 to 1. Together they fill the same band as writeRing with r and t, without overlap.
        float e = t * 0.3f;
        writeRing(vi, p, n, s, r - e, t - e);
        writeRing(ve, p, n, s, r, e);
    }

    public static void renderRing(PoseStack ps, MultiBufferSource b, int s, float r, float t, RenderType sh) {
        writeRing(b.m_6299_(sh), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), s, r, t);
    }

    /**
     * A circle here is a ring with a fixed 48 segments.
     */
    public static void renderCircle(PoseStack ps, MultiBufferSource b, float r, float t, RenderType sh) {
        writeRing(b.m_6299_(sh), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), 48, r, t);
    }

    /**
     * s is the corner count; writeRing with few segments gives a regular polygon outline with a
     * corner on the +x axis.
     */
    public static void renderPolygon(PoseStack ps, MultiBufferSource b, int s, float r, float t, RenderType sh) {
        writeRing(b.m_6299_(sh), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), s, r, t);
    }

    public static void renderEllipse(PoseStack ps, MultiBufferSource b, float a, float bc, float c, float t, RenderType sh) {
        writeEllipse(b.m_6299_(sh), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), a, bc, c, t);
    }

    public static void renderTriangle(PoseStack ps, MultiBufferSource b, float r, float t, RenderType sh) {
        writeTriangle(b.m_6299_(sh), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), r, t);
    }

    public static void renderRect(PoseStack ps, MultiBufferSource b, float w, float l, RenderType sh) {
        writeRect(b.m_6299_(sh), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), w, l);
    }

    /**
     * Both triangles go into one consumer. The first is turned by rot about Axis.f_252403_ and the
     * second a further PI / 3, so its corners fall midway between the first's and the two outlines
     * form a six-pointed star.
     */
    public static void renderStarOfDavid(PoseStack ps, MultiBufferSource b, float rot, float r, float t, RenderType sh) {
        VertexConsumer vc = b.m_6299_(sh);
        ps.m_85836_();
        ps.m_252781_(Axis.f_252403_.m_252961_(rot));
        writeTriangle(vc, ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), r, t);
        ps.m_252781_(Axis.f_252403_.m_252961_((float)Math.PI / 3));
        writeTriangle(vc, ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), r, t);
        ps.m_85849_();
    }

    /**
     * Splits the band as writeRingWithEdge does, but each ring gets a consumer from its own
     * RenderType.
     */
    public static void renderRingWithEdge(PoseStack ps, MultiBufferSource b, int s, float r, float t, RenderType is, RenderType es) {
        float e = t * 0.3f;
        writeRing(b.m_6299_(is), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), s, r - e, t - e);
        writeRing(b.m_6299_(es), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), s, r, e);
    }

    public static void renderSphere(PoseStack ps, MultiBufferSource b, float r, int la, int lo, RenderType sh) {
        writeSphere(b.m_6299_(sh), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), r, la, lo);
    }

    /**
     * The side goes into ss and both caps into cs. The caps sit at y 0 facing down and at y l
     * facing up, matching the side's span, and a new consumer is requested for each of the three
     * calls.
     */
    public static void renderCylinder(PoseStack ps, MultiBufferSource b, int s, float r, float l, RenderType ss, RenderType cs) {
        Matrix4f m = ps.m_85850_().m_252922_();
        writeCylinderSide(b.m_6299_(ss), m, s, r, l);
        writeCylinderCap(b.m_6299_(cs), m, s, r, 0, false);
        writeCylinderCap(b.m_6299_(cs), m, s, r, l, true);
    }

    /**
     * Builds a unit sphere as shared vertices plus triangle indices instead of writing triangles:
     * a north pole, latBands - 1 rings of lonBands points, then a south pole. Example: latBands 4,
     * lonBands 6 gives 2 + 3 * 6 = 20 vertices and 6 + 2 * 12 + 6 = 36 triangles, that is 108
     * indices.
     */
    public static SphereData buildSphere(int latBands, int lonBands) {
        int total = 1 + (latBands - 1) * lonBands + 1;
        float[] verts = new float[total * 3];
        int vi = 0;
        // Index 0 is the north pole (0, 1, 0); the rings start at index 1.
        verts[vi*3] = 0; verts[vi*3+1] = 1; verts[vi*3+2] = 0; vi++;
        // i runs from 1 to latBands - 1, leaving out theta 0 and PI, which are the poles written
        // separately.
        for (int i = 1; i < latBands; i++) {
            float th = (float)(Math.PI * i / latBands);
            float st = (float)Math.sin(th), ct = (float)Math.cos(th);
            for (int j = 0; j < lonBands; j++) {
                float ph = (float)(2*Math.PI * j / lonBands);
                verts[vi*3] = st*(float)Math.cos(ph); verts[vi*3+1] = ct;
                verts[vi*3+2] = st*(float)Math.sin(ph); vi++;
            }
        }
        // vi now equals total - 1, the south pole's slot.
        verts[vi*3] = 0; verts[vi*3+1] = -1; verts[vi*3+2] = 0;
        List<Integer> idx = new ArrayList<>();
        int vc = 1;
        for (int j = 0; j < lonBands; j++) {
            // (j + 1) % lonBands wraps the last triangle of the ring back to its first point, so
            // the seam needs no duplicate vertex.
            idx.add(0); idx.add(vc + (j + 1) % lonBands); idx.add(vc + j);
        }
        for (int i = 0; i < latBands - 2; i++) {
            // b is the first index of ring i and t the first index of the ring below it.
            int b = vc + i * lonBands, t = b + lonBands;
            for (int j = 0; j < lonBands; j++) {
                int bl = b+j, br = b+(j+1)%lonBands, tl = t+j, tr = t+(j+1)%lonBands;
                idx.add(bl); idx.add(br); idx.add(tl);
                idx.add(br); idx.add(tr); idx.add(tl);
            }
        }
        int last = vc + (latBands-2) * lonBands;
        // south equals 1 + (latBands - 1) * lonBands, the last vertex written above; prev is the
        // lowest ring.
        int south = last + lonBands, prev = last;
        for (int j = 0; j < lonBands; j++) {
            idx.add(south); idx.add(prev + j); idx.add(prev + (j+1)%lonBands);
        }
        return new SphereData(verts, idx.stream().mapToInt(x -> x).toArray());
    }

    /** 球体顶点与索引数据 */
    public record SphereData(float[] verts, int[] indices) {}

    public static void renderTriangleFace(PoseStack ps, MultiBufferSource b, float a, float bc, float c, RenderType sh) {
        writeTriangleFace(b.m_6299_(sh), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), a, bc, c);
    }

    public static void renderQuad(PoseStack ps, MultiBufferSource b, float w, float h, RenderType sh) {
        writeQuad(b.m_6299_(sh), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), w, h);
    }

    public static void renderDisc(PoseStack ps, MultiBufferSource b, int s, float r, RenderType sh) {
        writeDisc(b.m_6299_(sh), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), s, r);
    }

    public static void renderCone(PoseStack ps, MultiBufferSource b, int s, float r, float h, RenderType sh) {
        writeCone(b.m_6299_(sh), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), s, r, h);
    }

    public static void renderTorus(PoseStack ps, MultiBufferSource b, int s, float mr, float mir, RenderType sh) {
        writeTorus(b.m_6299_(sh), ps.m_85850_().m_252922_(), ps.m_85850_().m_252943_(), s, mr, mir);
    }
    
    /**
     * Draws a flattened ring around (cx, cy) in opaque white into a consumer supplied by the
     * caller. y offsets are scaled by tiltScale, and each vertex's z is derived from its y instead
     * of from the ring's angle.
     */
    public static void renderRing(PoseStack ps, VertexConsumer vc, float cx, float cy, float outerR, float innerR, float tiltScale, int seg, boolean front) {
        Matrix4f matrix = ps.m_85850_().m_252922_();
        
        for (int i = 0; i < seg; i++) {
            float a1 = (float)(2 * Math.PI * i / seg);
            float a2 = (float)(2 * Math.PI * (i + 1) / seg);
            
            float x1o = cx + (float)Math.cos(a1) * outerR;
            float y1o = cy + (float)Math.sin(a1) * outerR * tiltScale;
            float x2o = cx + (float)Math.cos(a2) * outerR;
            float y2o = cy + (float)Math.sin(a2) * outerR * tiltScale;
            float x1i = cx + (float)Math.cos(a1) * innerR;
            float y1i = cy + (float)Math.sin(a1) * innerR * tiltScale;
            float x2i = cx + (float)Math.cos(a2) * innerR;
            float y2i = cy + (float)Math.sin(a2) * innerR * tiltScale;
            
            // 🔧 用环的 y 坐标判断前/后（Y 转 Z 的近似）
            float z1 = (y1o + y1i) / 2 - cy;
            // 归一化到 -1~1 再映射到 z 偏移
            z1 = z1 / (outerR * tiltScale) * 2.5f;
            float z2 = (y2o + y2i) / 2 - cy;
            z2 = z2 / (outerR * tiltScale) * 2.5f;
            
            // Example: outerR 1, innerR 0.8, tiltScale 0.5 at angle PI / 2 gives y offsets 0.5 and
            // 0.4, averaging 0.45; dividing by 0.5 gives 0.9 and multiplying by 2.5 gives z 2.25.
            // Points below cy get negative z.
            float avgZ = (z1 + z2) / 2;
            
            // 📍 条件：控制哪一侧
            //   front=true  → 只画 Z>0（前半圆）
            //   front=false → 整圈都画
            if (front && avgZ <= 0) continue;
            
            // With a positive tiltScale, avgZ has the sign of the segment's sines, so front keeps
            // only segments whose points lie above cy.
            Matrix3f n = ps.m_85850_().m_252943_();
            // 三角形 1
            vc.m_252986_(matrix, x1o, y1o, z1).m_6122_(255,255,255,255).m_252939_(n,0,0,1).m_5752_();
            vc.m_252986_(matrix, x1i, y1i, z1).m_6122_(255,255,255,255).m_252939_(n,0,0,1).m_5752_();
            vc.m_252986_(matrix, x2i, y2i, z2).m_6122_(255,255,255,255).m_252939_(n,0,0,1).m_5752_();
            // 三角形 2
            vc.m_252986_(matrix, x1o, y1o, z1).m_6122_(255,255,255,255).m_252939_(n,0,0,1).m_5752_();
            vc.m_252986_(matrix, x2i, y2i, z2).m_6122_(255,255,255,255).m_252939_(n,0,0,1).m_5752_();
            vc.m_252986_(matrix, x2o, y2o, z2).m_6122_(255,255,255,255).m_252939_(n,0,0,1).m_5752_();
        }
    }

    /**
     * size is the radius of every shape. t is the ring thickness for the outlines, the length for
     * CYLINDER, the height for CONE and 0.3 times the minor radius for TORUS; SPHERE ignores it
     * and uses 16 by 16 bands. The switch has a case for each Shape constant.
     */
    public static void renderShape(PoseStack ps, MultiBufferSource b, Shape sh, float size, float t, RenderType r) {
        switch (sh) {
            case CIRCLE -> renderCircle(ps, b, size, t, r);
            // The polygons are writeRing with 3 to 6 segments, so each has its first corner on the
            // +x axis.
            case TRIANGLE -> renderPolygon(ps, b, 3, size, t, r);
            case SQUARE -> renderPolygon(ps, b, 4, size, t, r);
            case PENTAGON -> renderPolygon(ps, b, 5, size, t, r);
            case HEXAGON -> renderPolygon(ps, b, 6, size, t, r);
            case SPHERE -> renderSphere(ps, b, size, 16, 16, r);
            case CYLINDER -> renderCylinder(ps, b, 32, size, t, r, r);
            case CONE -> renderCone(ps, b, 32, size, t, r);
            case TORUS -> renderTorus(ps, b, 24, size, t * 0.3f, r);
            // Same construction as renderStarOfDavid with rot 0, except each triangle fetches its
            // consumer separately.
            case STAR_6 -> {
                ps.m_85836_();
                renderTriangle(ps, b, size, t, r);
                ps.m_252781_(Axis.f_252403_.m_252961_((float)Math.PI / 3));
                renderTriangle(ps, b, size, t, r);
                ps.m_85849_();
            }
        }
    }

    /**
     * The shapes renderShape can draw, each with the fixed segment counts chosen there.
     */
    public enum Shape { CIRCLE, TRIANGLE, SQUARE, PENTAGON, HEXAGON, STAR_6, SPHERE, CYLINDER, CONE, TORUS }
}
