/*
 * Exposes Zendesk support through a command-based plugin in which callCommand dispatches init,
 * show and setArticlesLocal. init must run first, because configure stores the category, ticket
 * form and custom field map that showSupportUi reads, and initialises the Zendesk and Support
 * singletons with an anonymous identity. show builds ticket custom fields by matching caller
 * metadata keys against that map, then opens either a request form directly or the help centre
 * with that form as its contact-us target. The lifecycle hooks do nothing.
 */
package org.ralnevo.lib.zendesk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import settings.SdkSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

import zendesk.configurations.Configuration;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.CustomField;
import zendesk.support.Support;

public class ralnevo_Zendesk implements ralnevo_plugin{

    public long categoryId;
    public long ticketFormId;
    /**
     * Maps metadata key names to Zendesk custom field IDs; it is set by configure, so show
     * requires a successful init first.
     */
    public JSONObject customData;

    @Override
    public void init(Activity act) {
        
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean callCommand(String cmd, JSONObject param, final JSONObject response) {
        // Unknown commands fall through and still return true; only a JSON error in the parameters
        // yields false.
        try {
            if (cmd.equals("init")) {
                // Returns configure's result, so a missing or mistyped config key reports false.
                return configure(param.getJSONObject("config"));
            } else if (cmd.equals("show")) {
                // Needs metadata, contact_us and force_contact_us_chat in param; if one is
                // missing, a JSONException is thrown and the command returns false.
                showSupportUi(param.getJSONObject("metadata") ,param.getBoolean("contact_us"),param.getBoolean("force_contact_us_chat"));
                return true;
            } else if (cmd.equals("setArticlesLocal")) {
                String language = param.getString("language");

                // Takes a BCP 47 tag, for example "pt-BR", which overrides help-centre articles to
                // Brazilian Portuguese.
                Locale locale = Locale.forLanguageTag(language);
                Support.INSTANCE.setHelpCenterLocaleOverride(locale);
                return true;
            }
        } catch (JSONException e) {
            Log.e("zendesk", "JSON error has occured");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public String getName() {
        return "zendesk";
    }

    @Override
    public void onConncectionStatusChanged(boolean status) {

    }

    public final boolean configure(JSONObject config) {
        String appid,clientId,url;
        // All six keys are required; if any is missing or mistyped, configure returns false before
        // touching the Zendesk SDK, though fields read earlier keep their new values.
        try {
            appid = config.getString("appid");
            clientId = config.getString("clientid");
            url = config.getString("url");
            categoryId = config.getLong("category");
            ticketFormId = config.getLong("ticketForm");
            customData = config.getJSONObject("custom_data");
        } catch (JSONException e) {
            Log.e("zendesk","Error parsing configuration data. Error: "+ e.toString());
            return false;
        }

        Zendesk zendesk = Zendesk.INSTANCE;
        zendesk.init(ralnevo.getActivity(), url, appid, clientId);
        AnonymousIdentity identity = new AnonymousIdentity();
        // The identity is set on the configured instance before Support.INSTANCE.init receives it.
        zendesk.setIdentity(identity);

        SdkSettings.enabled = true;

        Support.INSTANCE.init(zendesk);

        return true;
    }

    public final void showSupportUi(JSONObject metaDataJson, boolean showContactUs, boolean forceContactUsChat){
        List<CustomField> metaData = new ArrayList<CustomField>();
        try {
            JSONArray fields = metaDataJson.names();
            // names() is null when the metadata object has no keys
            for (int i =0 ; fields != null && i < fields.length(); i++){
                String key = fields.getString(i);
                // Keys absent from customData are skipped; for example, metadata
                // {"level":"12","x":"y"} with customData {"level":360001} yields one field with id
                // 360001 and value "12".
                if (customData.has(key)){
                    String value = metaDataJson.getString(key);
                    long id = customData.getLong(key);

                    metaData.add(new CustomField(id,value));
                }
            }
        } catch (JSONException e) {
            // A bad value stops filling at that key, but the UI still opens with the fields
            // gathered so far.
            Log.e("zendesk","Error fill metadata. Error: "+ e.toString());
        }
        // Forcing chat skips the help centre and opens the ticket form directly, ignoring
        // showContactUs; otherwise the same form config is handed to the help centre for its
        // contact-us flow.
        if (forceContactUsChat) {
            zendesk.support.request.RequestActivity.builder().withTicketForm(ticketFormId, metaData).show(ralnevo.getActivity());
        } else {
            final Configuration ticketActConf = zendesk.support.request.RequestActivity.builder().withTicketForm(ticketFormId, metaData).config();

            // Articles are limited to the configured category, and showContactUs toggles the
            // contact-us button.
            zendesk.support.guide.HelpCenterActivity.builder().withContactUsButtonVisible(showContactUs).withArticlesForCategoryIds(categoryId).show(ralnevo.getActivity(), ticketActConf);
        }
    }
}
