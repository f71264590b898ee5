/*
 * Fetches the first service from the server list and opens its price screen with it. Once the
 * current price has loaded, an empty price must be refused with a toast. Entering 35 and saving
 * must then change the price the server returns for that service.
 */
package com.renvozo.skin.doctor.presentation.mine;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.Gson;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.ServiceInfoBean;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Setting the price of an opened service: an empty price is refused on the screen, a price is saved. */
@RunWith(RobolectricTestRunner.class)
public class ServicePriceTest {

    @Test
    public void savesThePriceAndRefusesAnEmptyOne() throws Exception {
        // The service comes from the server rather than being built by hand, so its consultAuthNo
        // exists there.
        User user = Screens.login("13800000000");
        ServiceInfoBean service = new Gson().fromJson(Screens.post("v1/doctor/queryServicelist", "{}", user.getAccessToken())
                .getAsJsonArray("data").get(0), ServiceInfoBean.class);
        MineServicePriceActivity screen = Robolectric.buildActivity(MineServicePriceActivity.class,
                MineServicePriceActivity.newIntent(RuntimeEnvironment.getApplication(), service)).setup().get();
        EditText price = screen.findViewById(R.id.tv_price);
        // The price field is filled from the server after setup, so the test waits until it is not
        // empty.
        Screens.await(() -> price.getText().length() > 0);

        price.setText("");
        // The save button is the view with id tv_login.
        screen.findViewById(R.id.tv_login).performClick();
        assertEquals("设置咨询价格不能为空", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(); // lets the tap listener take taps again

        price.setText("35");
        screen.findViewById(R.id.tv_login).performClick();
        // Polls the service's details until the price reads 3500 after 35 was entered. The server
        // holds a hundred times the entered figure. An exception counts as not yet.
        Screens.await(() -> {
            try {
                return Double.parseDouble(Screens.post("v1/doctor/queryStyleText", "{\"consultAuthNo\":\"" + service.getConsultAuthNo() + "\"}",
                        user.getAccessToken()).getAsJsonObject("data").get("price").getAsString()) == 3500;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
