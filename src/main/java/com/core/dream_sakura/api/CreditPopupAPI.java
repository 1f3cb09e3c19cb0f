/*
 * Collects credit popup entries in a static list and returns them in display order. The first
 * ourCount entries, as set by setOurCount, stay in registration order, and the remaining entries
 * follow them shuffled. Each PopupData carries a title and body lines in two languages plus three
 * int colours, and getTitle and getLines pick the language by flag.
 */
package com.core.dream_sakura.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CreditPopupAPI {

    private static final List<PopupData> ENTRIES = new ArrayList<>();
    private static int ourCount = 0;

    public static void register(PopupData popup) {
        ENTRIES.add(popup);
    }

    public static void register(String title, String titleEn, int titleColor, int bgColor, int borderColor,
                                String[] body, String[] bodyEn) {
        ENTRIES.add(new PopupData(title, titleEn, titleColor, bgColor, borderColor, body, bodyEn));
    }

    public static List<PopupData> getDisplayOrder() {
        List<PopupData> ours = new ArrayList<>();
        List<PopupData> others = new ArrayList<>();

        for (int i = 0; i < ENTRIES.size(); i++) {
            // ourCount is not checked against the size. A value of 0 or less shuffles every entry,
            // and a value above the size keeps all entries in order.
            if (i < ourCount) ours.add(ENTRIES.get(i));
            else others.add(ENTRIES.get(i));
        }

        // Because the seed is fixed, the same entries always come out in the same order. For
        // example, with ourCount 2 and entries A to E, A and B lead and C, D and E follow in one
        // fixed permutation.
        Collections.shuffle(others, new Random(42L));

        List<PopupData> result = new ArrayList<>(ours);
        result.addAll(others);
        return result;
    }

    public static void setOurCount(int n) {
        ourCount = n;
    }

    public static class PopupData {
        public final String cnTitle;
        public final String enTitle;
        public final int titleColor;
        public final int bgColor;
        public final int borderColor;
        public final String[] cnLines;
        public final String[] enLines;

        public PopupData(String cnTitle, String enTitle, int titleColor, int bgColor, int borderColor,
                         String[] cnLines, String[] enLines) {
            this.cnTitle = cnTitle;
            this.enTitle = enTitle;
            this.titleColor = titleColor;
            this.bgColor = bgColor;
            this.borderColor = borderColor;
            this.cnLines = cnLines;
            this.enLines = enLines;
        }

        public String getTitle(boolean isCN) { return isCN ? cnTitle : enTitle; }
        public String[] getLines(boolean isCN) { return isCN ? cnLines : enLines; }
    }
}
