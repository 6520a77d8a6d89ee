/*
 * Asks the package manager for activities that answer a main intent in the music category, then
 * lists their labels. A tap maps the row position back into the same query result, so labels and
 * players must stay in the same order.
 */
package com.solteno.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed music players. A tap on one saves it as music_player, a JSON object whose
 * "app" field is its package, and closes the screen.
 */
public class MusicPlayerSettings extends ListActivity {

    /**
     * Filled once in onCreate. Its indices line up with the adapter's rows.
     */
    private List<ResolveInfo> players;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PackageManager packageManager = getPackageManager();
        Intent musicIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MUSIC);
        players = packageManager.queryIntentActivities(musicIntent, 0);
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo player : players) {
            labels.add(player.loadLabel(packageManager));
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        try {
            // Only the package is kept. For example, a player in com.example.player is saved as
            // {"app":"com.example.player"}.
            JSONObject musicPlayer = new JSONObject().put("app", players.get(position).activityInfo.packageName);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("music_player", musicPlayer.toString()).apply();
        } catch (JSONException ignored) {
        }
        // The screen closes after every tap, whether or not the JSON was built.
        finish();
    }
}
