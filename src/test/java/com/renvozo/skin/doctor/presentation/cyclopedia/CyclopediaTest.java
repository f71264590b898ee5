/*
 * Robolectric tests for the encyclopedia screens against the stub server. One test loads the index
 * and then an article by its number, and checks that a like raises the count by one while a second
 * tap changes nothing. The other opens search from the index, checks the results for a keyword and
 * that tapping one starts the article screen with its number, then empties the results with a
 * blank keyword. Both tests log in first so the screens' requests carry a session.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The encyclopedia: the A-Z index from the server, searching it, an article's sections, and liking it once. */
@RunWith(RobolectricTestRunner.class)
public class CyclopediaTest {

    @Test
    public void indexThenArticleLikedOnce() throws Exception {
        Screens.login("13800000000");
        CyclopediaActivity index = Robolectric.buildActivity(CyclopediaActivity.class,
                CyclopediaActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView groups = index.findViewById(R.id.recycler_view);
        // The test waits until the index data is in the adapter; the stub data is expected to give
        // more than one item.
        Screens.await(() -> groups.getAdapter().getItemCount() > 1);

        CyclopediaDetailActivity detail = Robolectric.buildActivity(CyclopediaDetailActivity.class,
                CyclopediaDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "E002")).setup().get();
        TextView likes = detail.findViewById(R.id.tv_supportnum);
        TextView name = detail.findViewById(R.id.tv_cyclopedia_name);
        // The article name appears only when the detail request returns, so it marks the data as
        // loaded before the like count is read.
        Screens.await(() -> "湿疹".contentEquals(name.getText()));
        // The count is read as a plain integer, and later checks compare against before + 1, e.g.
        // 12 becomes 13.
        int before = Integer.parseInt(likes.getText().toString());
        RecyclerView sections = detail.findViewById(R.id.recycler_view);
        assertTrue(sections.getAdapter().getItemCount() >= 2);

        detail.findViewById(R.id.btn_support).performClick();
        // The new count is shown only after the server's answer arrives, so the test waits for it
        // rather than asserting at once.
        Screens.await(() -> String.valueOf(before + 1).contentEquals(likes.getText()));
        // once liked, a second tap sends no like and the count stays
        ShadowToast.reset();
        detail.findViewById(R.id.btn_support).performClick();
        // The real sleep gives any request from the second tap time to return before the looper
        // runs and the toast is checked.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // No toast at all means the second tap neither reported a like nor showed an error.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
    }

    @Test
    public void searchFindsTitlesAndOpensOne() throws Exception {
        Screens.login("13800000000");
        CyclopediaActivity index = Robolectric.buildActivity(CyclopediaActivity.class,
                CyclopediaActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        index.findViewById(R.id.layout_search).performClick();
        CyclopediaSearchActivity search = Robolectric.buildActivity(CyclopediaSearchActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        EditText keyword = search.findViewById(R.id.et_content);
        RecyclerView results = search.findViewById(R.id.recycler_view);

        keyword.setText("疹");
        // Child count checks the rows actually laid out; the keyword matches two titles in the
        // stub data, and the first must be 湿疹.
        Screens.await(() -> results.getChildCount() == 2);
        assertEquals("湿疹", ((TextView) results.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Tapping the second row must start the detail screen, with the article number under the
        // "conno" extra.
        results.getChildAt(1).performClick();
        Intent article = shadowOf(search).getNextStartedActivity();
        assertEquals(CyclopediaDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("E003", article.getStringExtra("conno"));

        // A single space must empty the list, so blank input counts as no keyword.
        keyword.setText(" ");
        Screens.await(() -> results.getAdapter().getItemCount() == 0);
    }
}
