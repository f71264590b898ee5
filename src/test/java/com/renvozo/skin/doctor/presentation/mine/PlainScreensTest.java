/*
 * Builds two screens that load nothing and checks their static texts. One is the mall placeholder;
 * the other is the screen listing the API and IM server addresses.
 */
package com.renvozo.skin.doctor.presentation.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.renvozo.skin.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens without data: the mall placeholder, and the server addresses (a screen nothing opens). */
@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

    /**
     * Reads a TextView's text by id; the cast fails if the id belongs to another view type.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void placeholderAndAddressesOpen() {
        // The mall screen only carries its toolbar title.
        EmptyActivity mall = Robolectric.buildActivity(EmptyActivity.class,
                EmptyActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertEquals("建设中", text(mall, R.id.toolbar_title));

        // The address screen shows fixed API and IM base addresses next to its title.
        NetworkConfigurationActivity addresses = Robolectric.buildActivity(NetworkConfigurationActivity.class,
                NetworkConfigurationActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertEquals("环境信息", text(addresses, R.id.toolbar_title));
        assertEquals("https://api.example/", text(addresses, R.id.tv_api));
        assertEquals("https://im.example/im_server", text(addresses, R.id.tv_im));
    }
}
