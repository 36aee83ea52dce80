/*
 * Holds one photo tip: a question, whether it is yes/no, a numeric answer and the answer texts.
 * getListTip turns a Photo into eight tips, seven yes/no ones and then difficulty, and tips with
 * no value stay at -1. save writes a whole list as JSON to private shared preferences, and get
 * reads it back. getAnwserString maps the number onto the text arrays given through the setters.
 */
package com.ixveto.object;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tip implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Name of the shared-preferences file. The list is stored in it under the key "Tip", the
     * class's simple name.
     */
    private static final String PREFS_NAME = "IxvetoPrefs";

    private String question;
    private boolean yesNo;
    // -1 unanswered; yes/no tips: 1 yes, 0 no; difficulty: 3 easy, 2 normal, 1 hard (TipAdapter)
    private int anwser = -1;
    private String[] yesNoAnwser;
    private String[] segmentAnwser;

    /**
     * The tips of a photo in the order the upload sends them: tripod, is_crowded, is_parking,
     * is_dangerous, indoor, is_permission, is_paid (yes/no) and difficulty.
     */
    public static List<Tip> getListTip(Photo photo) {
        // The array order fixes each tip's index, 0 to 6. A null Boolean leaves that tip at -1,
        // and true/false become 1/0.
        List<Tip> tips = new ArrayList<Tip>();
        Boolean[] answers = {photo.getTripod(), photo.getIs_crowded(), photo.getIs_parking(),
                photo.getIs_dangerous(), photo.getIndoor(), photo.getIs_permission(), photo.getIs_paid()};
        for (Boolean answer : answers) {
            Tip tip = new Tip();
            if (answer != null) {
                tip.setAnwser(answer ? 1 : 0);
            }
            tips.add(tip);
        }
        // Difficulty always goes last, at index 7. Its Integer is copied as it is, and a null
        // leaves -1.
        Tip difficulty = new Tip();
        if (photo.getDifficulty() != null) {
            difficulty.setAnwser(photo.getDifficulty());
        }
        tips.add(difficulty);
        return tips;
    }

    public static void save(Context context, List<Tip> tips) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Tip.class.getSimpleName(), new Gson().toJson(tips));
        // commit writes at once and returns whether it succeeded, and that result is not checked
        // here.
        editor.commit();
    }

    public static List<Tip> get(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(Tip.class.getSimpleName(), null);
        // null, not an empty list, when nothing has been saved yet.
        if (json == null) {
            return null;
        }
        // The TypeToken subclass keeps the List<Tip> element type, which erasure would otherwise
        // lose. Gson then fills the private fields, including the answer arrays.
        return new Gson().fromJson(json, new TypeToken<List<Tip>>() {
        }.getType());
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean isYesNo() {
        return yesNo;
    }

    public void setYesNo(boolean yesNo) {
        this.yesNo = yesNo;
    }

    public int getAnwser() {
        return anwser;
    }

    public void setAnwser(int anwser) {
        this.anwser = anwser;
    }

    public void setYesNoAnwser(String[] yesNoAnwser) {
        this.yesNoAnwser = yesNoAnwser;
    }

    public void setSegmentAnwser(String[] segmentAnwser) {
        this.segmentAnwser = segmentAnwser;
    }

    /**
     * The text of the chosen answer ("" when unanswered). The difficulty texts are in the order
     * easy, normal, hard.
     */
    public String getAnwserString(Context context) {
        if (yesNo) {
            if (yesNoAnwser != null && (anwser == 1 || anwser == 0)) {
                // Yes (1) picks index 0 and no (0) picks index 1, so anwser 0 returns
                // yesNoAnwser[1].
                return yesNoAnwser[anwser == 1 ? 0 : 1];
            }
        } else if (segmentAnwser != null && anwser >= 1 && anwser <= 3) {
            // 3 - anwser turns easy 3, normal 2 and hard 1 into indexes 0, 1 and 2. For example,
            // normal returns segmentAnwser[1].
            return segmentAnwser[3 - anwser];
        }
        return "";
    }
}
