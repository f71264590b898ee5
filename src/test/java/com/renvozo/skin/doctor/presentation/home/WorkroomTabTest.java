/*
 * Adds the workroom tab to a bare host and waits for the greeting with the doctor's name. It then
 * checks that the header holds two function entries and four diagnosis entries from the home-page
 * data, and that at least three articles load below.
 */
package com.renvozo.skin.doctor.presentation.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The workroom tab: greeting, function and diagnosis grids from the home page, articles below. */
@RunWith(RobolectricTestRunner.class)
public class WorkroomTabTest {

    @Test
    public void showsHomePageAndArticles() throws Exception {
        Screens.login("13800000000");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkroomFragment tab = WorkroomFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView hello = tab.getView().findViewById(R.id.tv_hello);
        Screens.await(() -> "您好，李明医生".contentEquals(hello.getText()));
        // The grids live in the tab's header view rather than its main layout, so they are found
        // through viewHeader.
        RecyclerView functions = tab.viewHeader.findViewById(R.id.recycler_view_feature);
        RecyclerView grid = tab.viewHeader.findViewById(R.id.recycleView_warehouse);
        assertEquals(2, functions.getAdapter().getItemCount());
        assertEquals(4, grid.getAdapter().getItemCount());
        RecyclerView articles = tab.getView().findViewById(R.id.recycler_view);
        // Articles come from their own request, so their count is waited for rather than asserted
        // at once.
        Screens.await(() -> articles.getAdapter() != null && articles.getAdapter().getItemCount() >= 3);
    }
}
