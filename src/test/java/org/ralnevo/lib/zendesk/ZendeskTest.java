package org.ralnevo.lib.zendesk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import settings.SdkSettings;
import zendesk.core.Zendesk;
import zendesk.support.CustomField;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;

@RunWith(RobolectricTestRunner.class)
public class ZendeskTest {
    private static final String CONFIG = "{\"config\":{\"appid\":\"app-1\",\"clientid\":\"client-1\",\"url\":\"https://help.example.com\","
            + "\"category\":7,\"ticketForm\":42,\"custom_data\":{\"level\":100,\"coins\":200}}}";
    private ActivityController<AppActivity> app;

    @Before
    public void setUp() {
        SdkSettings.enabled = false;
        Zendesk.INSTANCE.url = null;
        Support.INSTANCE.zendesk = null;
        app = Host.start(null);
    }

    private static String call(String command, String params) throws Exception {
        return Host.call(() -> ralnevo.callCommand("zendesk", command, params));
    }

    private static String show(boolean forceChat) throws Exception {
        return call("show", "{\"metadata\":{\"level\":5,\"name\":\"bob\"},\"contact_us\":true,\"force_contact_us_chat\":" + forceChat + "}");
    }

    @Test
    public void initThenShowOpensTheScreensWithFormAndFields() throws Exception {
        call("init", CONFIG);
        assertEquals("https://help.example.com", Zendesk.INSTANCE.url);
        assertEquals("client-1", Zendesk.INSTANCE.clientId);
        assertEquals(Zendesk.INSTANCE, Support.INSTANCE.zendesk);
        assertTrue(SdkSettings.enabled);

        show(true);
        Intent request = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(RequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(42, request.getLongExtra("ticket_form_id", 0));
        List<?> fields = (List<?>) request.getSerializableExtra("custom_fields");
        assertEquals(1, fields.size());
        assertEquals(100, ((CustomField) fields.get(0)).id);
        assertEquals("5", ((CustomField) fields.get(0)).value);

        show(false);
        Intent help = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getBooleanExtra("contact_us_button_visible", false));
        assertArrayEquals(new long[] {7}, help.getLongArrayExtra("category_ids"));
        Bundle handedOn = help.getBundleExtra(RequestActivity.class.getName());
        assertEquals(42, handedOn.getLong("ticket_form_id"));

        call("setArticlesLocal", "{\"language\":\"de-AT\"}");
        assertEquals(Locale.forLanguageTag("de-AT"), Support.INSTANCE.helpCenterLocaleOverride);
    }

    @Test
    public void initWithAKeyMissingIsRefusedAndSetsNothingUp() throws Exception {
        JSONObject config = new JSONObject(CONFIG);
        config.getJSONObject("config").remove("ticketForm");
        ralnevo_Zendesk plugin = (ralnevo_Zendesk) ralnevo.plugins.stream().filter(p -> p instanceof ralnevo_Zendesk).findFirst().get();

        assertFalse(plugin.callCommand("init", config, new JSONObject()));
        assertFalse(SdkSettings.enabled);
        assertNull(Zendesk.INSTANCE.url);
    }

    @Test
    public void showWithoutMetadataKeysCarriesNoFields() throws Exception {
        call("init", CONFIG);
        call("show", "{\"metadata\":{},\"contact_us\":false,\"force_contact_us_chat\":true}");
        Intent request = shadowOf(app.get()).getNextStartedActivity();
        assertTrue(((List<?>) request.getSerializableExtra("custom_fields")).isEmpty());
    }
}
