// Stand-in for Mojang's VertexConsumer (stubs/): where vertices go; nothing is drawn here.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {}
