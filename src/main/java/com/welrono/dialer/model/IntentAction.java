/*
 * Opens dialer screens by firing implicit intents that carry only an action string, with no
 * component or extras. Search, keypad and ring page always use one fixed action. Main, tour and
 * settings first read the shared static SCENARIO_TAG and pick a per-scenario action, falling back
 * to a default when the tag matches none of the seven known values. Each method reads the tag at
 * call time, so a change to the tag takes effect on the next call.
 */
package com.welrono.dialer.model;

import android.content.Context;
import android.content.Intent;

import com.welrono.dialer.WelroNoDialtactsActivity;

public class IntentAction {

    /**
     * Default actions. The last three are replaced by a scenario variant when the tag matches; the
     * first three never are.
     */
    private static final String ACTION_SEARCH = "com.welrono.dialer.search";
    private static final String ACTION_KEYPAD = "com.welrono.dialer.keypad";
    private static final String ACTION_RINGPAGE = "com.welrono.dialer.ringpage";
    private static final String ACTION_MAIN = "com.welrono.dialer.main";
    private static final String ACTION_SETTINGS = "com.welrono.dialer.settings";
    private static final String ACTION_TOUR = "com.welrono.dialer.tour";

    /**
     * Each scenario group below supplies only main, settings and tour actions, so search, keypad
     * and ring page have no scenario variants.
     */
    private static final String SMART_ACTION_MAIN = "com.smart.dialer.main";
    private static final String SMART_ACTION_SETTINGS = "com.smart.dialer.settings";
    private static final String SMART_ACTION_TOUR = "com.smart.dialer.tour";

    private static final String PHONETELLTEST_ACTION_MAIN = "com.phonetelltest.dialer.main";
    private static final String PHONETELLTEST_ACTION_SETTINGS = "com.phonetelltest.dialer.settings";
    private static final String PHONETELLTEST_ACTION_TOUR = "com.phonetelltest.dialer.tour";

    private static final String OPTUS2_ACTION_MAIN = "com.optus2.dialer.main";
    private static final String OPTUS2_ACTION_SETTINGS = "com.optus2.dialer.settings";
    private static final String OPTUS2_ACTION_TOUR = "com.optus2.dialer.tour";

    private static final String TMOBILE_ACTION_MAIN = "com.tmobile.dialer.main";
    private static final String TMOBILE_ACTION_SETTINGS = "com.tmobile.dialer.settings";
    private static final String TMOBILE_ACTION_TOUR = "com.tmobile.dialer.tour";

    private static final String AIS_ACTION_MAIN = "com.ais.dialer.main";
    private static final String AIS_ACTION_SETTINGS = "com.ais.dialer.settings";
    private static final String AIS_ACTION_TOUR = "com.ais.dialer.tour";

    private static final String TELK_ACTION_MAIN = "com.telk.dialer.main";
    private static final String TELK_ACTION_SETTINGS = "com.telk.dialer.settings";
    private static final String TELK_ACTION_TOUR = "com.telk.dialer.tour";

    private static final String O2_ACTION_MAIN = "com.o2.dialer.main";
    private static final String O2_ACTION_SETTINGS = "com.o2.dialer.settings";
    private static final String O2_ACTION_TOUR = "com.o2.dialer.tour";

    /**
     * Fires the search action directly. startActivity throws ActivityNotFoundException if no
     * installed activity declares a filter for this action.
     */
    public static void gotoSearch(Context ctx) {
        Intent it = new Intent(ACTION_SEARCH);
        ctx.startActivity(it);
    }

    public static void gotoKeyPad(Context ctx) {
        Intent it = new Intent(ACTION_KEYPAD);
        ctx.startActivity(it);
    }

    /**
     * Ring page, like keypad, ignores SCENARIO_TAG.
     */
    public static void gotoRingPage(Context ctx) {
        Intent it = new Intent(ACTION_RINGPAGE);
        ctx.startActivity(it);
    }

    /**
     * Tags are compared case-sensitively with the constant on the left, so a null tag is false in
     * every branch and the default action stays.
     */
    public static void gotoMain(Context ctx) {
        // Built first so that an unmatched tag still leaves a valid intent; a matching branch
        // replaces it with a new one.
        Intent it = new Intent(ACTION_MAIN);
        if ("smart".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(SMART_ACTION_MAIN);
        } else if ("phonetelltest".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(PHONETELLTEST_ACTION_MAIN);
        } else if ("optus2".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(OPTUS2_ACTION_MAIN);
        } else if ("tmobile".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(TMOBILE_ACTION_MAIN);
        } else if ("ais".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(AIS_ACTION_MAIN);
        } else if ("telk".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(TELK_ACTION_MAIN);
        } else if ("o2".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(O2_ACTION_MAIN);
        }

        ctx.startActivity(it);
    }

    /**
     * Uses the same tag mapping as gotoMain, but for tour actions. A tag added here must also be
     * added to the other two methods to keep the three screens on one scenario.
     */
    public static void gotoTour(Context ctx) {
        Intent it = new Intent(ACTION_TOUR);
        if ("smart".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(SMART_ACTION_TOUR);
        } else if ("phonetelltest".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(PHONETELLTEST_ACTION_TOUR);
        } else if ("optus2".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(OPTUS2_ACTION_TOUR);
        } else if ("tmobile".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(TMOBILE_ACTION_TOUR);
        } else if ("ais".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(AIS_ACTION_TOUR);
        } else if ("telk".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(TELK_ACTION_TOUR);
        } else if ("o2".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(O2_ACTION_TOUR);
        }
        ctx.startActivity(it);
    }

    /**
     * Example: with the tag "phonetelltest" the second branch matches and the intent carries
     * "com.phonetelltest.dialer.settings". With "Smart" no branch matches because the case
     * differs, so the default settings action is sent.
     */
    public static void gotoSetting(Context ctx) {
        Intent it = new Intent(ACTION_SETTINGS);
        if ("smart".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(SMART_ACTION_SETTINGS);
        } else if ("phonetelltest".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(PHONETELLTEST_ACTION_SETTINGS);
        } else if ("optus2".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(OPTUS2_ACTION_SETTINGS);
        } else if ("tmobile".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(TMOBILE_ACTION_SETTINGS);
        } else if ("ais".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(AIS_ACTION_SETTINGS);
        } else if ("telk".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(TELK_ACTION_SETTINGS);
        } else if ("o2".equals(WelroNoDialtactsActivity.SCENARIO_TAG)) {
            it = new Intent(O2_ACTION_SETTINGS);
        }
        ctx.startActivity(it);
    }
}
