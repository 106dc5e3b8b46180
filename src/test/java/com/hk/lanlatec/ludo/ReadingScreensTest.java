/*
 * Checks each reading screen's title and body in English and in Hindi, then checks that back
 * closes it. The language is stored before each screen is opened, and the text is compared with
 * the string resources.
 */
package com.hk.lanlatec.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hk.lanlatec.ludo.Activities.HowPlayLudoActivity;
import com.hk.lanlatec.ludo.Activities.IntroLudoActivity;
import com.hk.lanlatec.ludo.Activities.LudoHistoryActivity;
import com.hk.lanlatec.ludo.Activities.OtherVariationActivity;
import com.hk.lanlatec.ludo.Utils.Constant;
import com.hk.lanlatec.ludo.Utils.MyPref;

import org.junit.Test;

/** Jobs 8 to 11: each reading screen in English and in Hindi; back closes it. */
public class ReadingScreensTest extends AppTestBase {

    /**
     * Stores the language first, so the newly opened screen shows that language.
     */
    private <T extends Activity> T read(Class<T> screen, String language) {
        new MyPref(app).setPref("language", language);
        return open(screen);
    }

    private void assertShows(Activity screen, int id, int text) {
        assertEquals(string(text), text(screen, id));
    }

    /** The screen's title and text in English, then in Hindi; back closes it. */
    private void assertReads(Class<? extends Activity> type, int body, int... strings) {
        // strings must hold four ids in the order English title, English body, Hindi title, Hindi
        // body; fewer ids throw ArrayIndexOutOfBoundsException.
        Activity english = read(type, Constant.ENGLISH);
        assertShows(english, R.id.ludo_title, strings[0]);
        assertShows(english, body, strings[1]);
        Activity hindi = read(type, Constant.HINDI);
        assertShows(hindi, R.id.ludo_title, strings[2]);
        assertShows(hindi, body, strings[3]);
        click(hindi, R.id.iv_back);
        assertTrue(hindi.isFinishing());
    }

    @Test
    public void whatIsLudo() {
        assertReads(IntroLudoActivity.class, R.id.ludo,
                R.string.what_is_ludo, R.string.ludo, R.string.what_is_ludo_hindi, R.string.ludo_hindi);
    }

    @Test
    public void historyOfLudo() {
        assertReads(LudoHistoryActivity.class, R.id.ludo_history, R.string.history_of_ludo_game,
                R.string.ludo_history, R.string.history_of_ludo_game_hindi, R.string.ludo_history_hindi);
    }

    @Test
    public void otherVariations() {
        assertReads(OtherVariationActivity.class, R.id.ludo_other_variation, R.string.other_variation_of_ludo_game,
                R.string.ludo_other, R.string.other_variation_of_ludo_game_hindi, R.string.ludo_other_hindi);
    }

    @Test
    public void howToPlayInSixSections() {
        // Three parallel arrays: the view at index i must show english[i] and hindi[i]. The
        // landing-square section has two texts, which makes 13 entries for six sections.
        int[] views = {R.id.atv_the_equipment_title, R.id.jtv_the_equipment_text, R.id.atv_position_title,
                R.id.jtv_position_text, R.id.atv_movement_title, R.id.jtv_movement_text, R.id.atv_rules_title,
                R.id.jtv_rules_text, R.id.atv_landing_square_title, R.id.jtv_landing_square_1_text,
                R.id.jtv_landing_square_2_text, R.id.atv_winning_title, R.id.jtv_winning_text};
        int[] english = {R.string.the_equipment, R.string.equipment_text, R.string.position, R.string.position_text,
                R.string.movement, R.string.movement_text, R.string.rules, R.string.rules_text, R.string.landing_square,
                R.string.landing_square_text_1, R.string.landing_square_text_2, R.string.winning_game,
                R.string.winning_game_text};
        int[] hindi = {R.string.the_equipment_hindi, R.string.equipment_text_hindi, R.string.position_hindi,
                R.string.position_text_hindi, R.string.movement_hindi, R.string.movement_text_hindi, R.string.rules_hindi,
                R.string.rules_text_hindi, R.string.landing_square_hindi, R.string.landing_square_text_1_hindi,
                R.string.landing_square_text_2_hindi, R.string.winning_game_hindi, R.string.winning_game_text_hindi};
        HowPlayLudoActivity inEnglish = read(HowPlayLudoActivity.class, Constant.ENGLISH);
        // Both screens are opened before any comparison, so the English one must keep its English
        // text after the stored language becomes Hindi.
        HowPlayLudoActivity inHindi = read(HowPlayLudoActivity.class, Constant.HINDI);
        // The loop runs over views.length, so english and hindi must be at least that long.
        for (int i = 0; i < views.length; i++) {
            assertShows(inEnglish, views[i], english[i]);
            assertShows(inHindi, views[i], hindi[i]);
        }
        click(inHindi, R.id.iv_back);
        assertTrue(inHindi.isFinishing());
    }
}
