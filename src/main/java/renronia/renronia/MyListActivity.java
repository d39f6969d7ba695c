/*
 * Shows a list of stream titles fetched as JSON from the base_url resource, and acts on each click
 * according to a prefix marker in the item's url. onCreate shows a progress dialog and starts
 * MySwiftTask, which fills the parallel titles, paths and uagnts arrays and stores both ad ids in
 * Consts before it builds the adapter. A click opens a link, a YouTube video or a web view, or it
 * resolves a playable address in GETWEBDATATask and passes it to the video player. When a loaded
 * interstitial is shown first, playback waits until that ad is closed.
 */
package renronia.renronia;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import tcking.github.com.giraffeplayer.GiraffePlayerActivity;

public class MyListActivity extends ListActivity {

    /**
     * Position of the last clicked row, kept so onAdClosed can start playback for it after the ad.
     */
    private int currentSelection;
    /**
     * Replaced on each click that has to wait, and dismissed by whichever task finishes.
     */
    private ProgressDialog cricDialog;
    /**
     * Parallel arrays indexed by list position; they stay null until MySwiftTask has parsed the
     * feed.
     */
    private String[] titles;
    private String[] paths;
    private String[] uagnts;
    private InterstitialAd interstitialAd ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.listlayout);

        cricDialog = new ProgressDialog(MyListActivity.this);
        cricDialog.setMessage("Plz Wait Loading...");
        // Not cancelable, because the list has nothing to show before its data arrives.
        cricDialog.setCancelable(false);
        cricDialog.show();

        // for Parsing data
        new MySwiftTask().execute();
    }

    /**
     * Joins the response lines without separators and parses the result as one JSON object; a
     * network error or malformed body returns null.
     */
    private JSONObject getJsonFromUrl(String url) {
        BufferedReader reader = null;
        try {
            URL u = new URL(url);
            URLConnection urlConn = u.openConnection();
            reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                buffer.append(line);
            return new JSONObject(buffer.toString());

        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException ignored) {}
        }
    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        currentSelection = position;
        // Re-arms the flag so the next onResume, for example on return from a launched activity,
        // loads another MasterPiece ad.
        Consts.showFlag = true ;

        // Markers are checked with contains in this order, so the first match wins; the marker is
        // stripped before use, as in FORWARDTO_abc becoming abc.
        if (paths[position].contains("FORWARDTO_")) {
            Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(paths[position].replace("FORWARDTO_", "")));
            startActivity(googlePlayIntent);
        } else if (paths[position].contains("YTPAKOPEN_")) {

            cricDialog = new ProgressDialog(MyListActivity.this);
            cricDialog.setMessage("Plz Wait Loading...");
            cricDialog.setCancelable(true);
            cricDialog.show();

            new YTPAKOPENTask().execute(paths[position].replace("YTPAKOPEN_", ""));
        } else if (paths[position].contains("GETWEBVIEW_")) {

            Intent webIntent = new Intent(getBaseContext(), WebViewActivity.class);
            webIntent.putExtra("webview", paths[position].replace("GETWEBVIEW_", ""));
            startActivity(webIntent);

        } else {
            cricDialog = new ProgressDialog(MyListActivity.this);
            cricDialog.setMessage("Plz Wait Loading...");
            cricDialog.setCancelable(true);
            cricDialog.show();

            // With a ready ad, playback is deferred to that ad's onAdClosed, and a fresh ad is
            // requested at once for the next click.
            if(interstitialAd != null && interstitialAd.isLoaded()){
                interstitialAd.show();
                loadInterstitialAd();
            }else{
                loadInterstitialAd();
                new GETWEBDATATask().execute(position);
            }
        }
    }

    /**
     * Needs an id longer than two trimmed characters; otherwise the field keeps its previous ad.
     */
    private void loadInterstitialAd() {
        if (Consts.ad1_admb!=null && Consts.ad1_admb.trim().length()>2){
            interstitialAd = new InterstitialAd(MyListActivity.this);
            interstitialAd.setAdUnitId(Consts.ad1_admb);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    // Reads currentSelection when the ad closes, so it plays the row that was
                    // clicked last.
                    new GETWEBDATATask().execute(currentSelection);
                }

            });
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private class YTPAKOPENTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... videoIds) {
            try {
                if (videoIds[0].contains("NOTAVAILABLE")) {
                    Thread.sleep(3500);
                } else {
                    Thread.sleep(2500);
                    return videoIds[0];
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            try {
                cricDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                if (res==null){
                    Toast.makeText(MyListActivity.this,"Content not available in your country.",Toast.LENGTH_LONG).show();
                }else {
                    Intent youTubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + res));
                    startActivity(youTubeIntent);
                }
            } catch (Exception e) {
                // When no app handles the vnd.youtube scheme, startActivity throws, and the same
                // id opens as a web watch page instead.
                Intent youTubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + res));
                startActivity(youTubeIntent);
            }
        }
    }

    private class MySwiftTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Runs off the UI thread; if the fetch fails, the null object makes the following
                // lookups throw and the arrays stay null.
                JSONObject cricJsonObj = getJsonFromUrl(getResources().getString(R.string.base_url));

                Consts.ad1_admb = cricJsonObj != null?cricJsonObj.getString("ad1_admb"):null;
                Consts.ad2_fbad = cricJsonObj != null?cricJsonObj.getString("ad2_fbad"):null;
                assert cricJsonObj != null;
                // Every element of cricketlive needs title, url and uagnt strings; a missing key
                // throws and stops filling the arrays.
                JSONArray cricJsonArr = cricJsonObj.getJSONArray("cricketlive");

                titles = new String[cricJsonArr.length()];
                paths = new String[cricJsonArr.length()];
                uagnts = new String[cricJsonArr.length()];

                for (int i = 0; i < cricJsonArr.length(); i++) {
                    titles[i] = cricJsonArr.getJSONObject(i).getString("title");
                    paths[i] = cricJsonArr.getJSONObject(i).getString("url");
                    uagnts[i] = cricJsonArr.getJSONObject(i).getString("uagnt");
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Without loaded data the list stays empty
            ArrayAdapter<String> adapter = new ArrayAdapter<>(MyListActivity.this,
                    android.R.layout.simple_list_item_1, titles != null ? titles : new String[0]);
            // The adapter is set on the UI thread, after the background thread has finished
            // writing the arrays.
            setListAdapter(adapter);


            try {
                cricDialog.dismiss();
            } catch (Exception ex) {
            }
            // Instantiate an InterstitialAd Load Here
            if(Consts.ad2_fbad != null && Consts.ad2_fbad.trim().length()>1){
                try {
                    loadInterstitialAd();
                    MasterPiece.loadMasterPiece(MyListActivity.this);
                }catch (Exception ex){
                }
            }
        }
    }
    private class GETWEBDATATask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... pos) {
            // Stays null if the lookup throws before res is assigned.
            String res = null;
            try {
                // A GETWEBDATA_ entry holds three comma-separated parts: page address, CSS
                // selector and index. For example, "page,a.live,2" fetches the page with a 35 s
                // timeout and takes the href of the third matching element.
                if (paths[pos[0]].contains("GETWEBDATA_")) {
                    String[] str = paths[pos[0]].replace("GETWEBDATA_", "").split(",");
                    org.jsoup.nodes.Document search = Jsoup.connect(str[0]).timeout(35000).get();
                    res = search.select(str[1]).get(Integer.parseInt(str[2])).attr("href");
                } else {
                    res = paths[pos[0]];
                }
                // A non-blank uagnt is placed in front with the literal livecricket in between, so
                // uagnt X and address Y give XlivecricketY, and the player receives the combined
                // string.
                if (uagnts[pos[0]] != null && uagnts[pos[0]].trim().length() > 0) {
                    res = uagnts[pos[0]] + "livecricket" + res;
                }
            } catch (Exception e) {
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            try {
                cricDialog.dismiss();
                // A null result, from a failed fetch, a bad index or a missing part, shows a
                // message instead of starting the player.
                if (res == null) {
                    Toast.makeText(MyListActivity.this, "Content not available.", Toast.LENGTH_LONG).show();
                } else {
                    GiraffePlayerActivity.configPlayer(MyListActivity.this).play(res);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Consts.showFlag)
            MasterPiece.loadMasterPiece(MyListActivity.this);
    }
}
