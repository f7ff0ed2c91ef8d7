/*
 * Gives native code access to Android services: opening a web page, sharing text through the
 * system chooser, and fetching a URL over HTTP. A fetch either runs in the background and sends
 * the body back through nativeReportHTTPResult, or runs synchronously and returns pass or fail.
 * initUtils must run first, because the methods start activities or read the package manager
 * through the stored static context and activity. Each started activity gets
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an activity.
 */
package Ixvalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class IxvaliaUtils {
    private static Context mContext;
    private static Activity mActiv;

    public void initUtils(Context theContext, Activity theActivity)
    {
        mContext = theContext;
        mActiv = theActivity;
    }

    public boolean OpenWebPage(String theurl) {
        try {
            if (theurl.contains("https://www.facebook.com")) {
                String fburl = theurl.replace("https://www.facebook.com", "fb://page");
                MandLog.dbgmsg("Try to Open Facebook Page: " + fburl);
                // Throws if the Facebook app is not installed
                mContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                Intent ifb = new Intent(Intent.ACTION_VIEW, Uri.parse(fburl));
                ifb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(ifb);
                return true;
            }
        } catch (Exception e) {
            MandLog.dbgmsg("Failed to open using Facebook App");
        }

        // Reached for other addresses or after the app path failed; the result is true whenever
        // startActivity does not throw.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(theurl));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
        return true;
    }

    public boolean SocialShare(String thetext) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Subject Text");
        share.putExtra(Intent.EXTRA_TEXT, thetext);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent shareIntent = Intent.createChooser(share, "Share...");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(shareIntent);
        return true;
    }

    public boolean HTTPRequest(final String JoinedString) {
        MandLog.dbgmsg("Java: HTTPRequest: "+JoinedString);

        // On both branches the call returns at once, and the response arrives later through
        // nativeReportHTTPResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            new AsyncFetchTask().execute(JoinedString);
        } else {
            // Older releases: start the task from the UI thread
            mActiv.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AsyncFetchTask().execute(JoinedString);
                }
            });
        }

      return true;
    }
    private class AsyncFetchTask extends AsyncTask<String, Void, String> {

        /**
         * Set on the background thread and read in onPostExecute, so the reply can be tagged with
         * the caller's id.
         */
        protected String AsyncID;
        protected String AsyncURL;

        @Override
        protected String doInBackground(String... theString) {
            String retval = "";
            // Expected format: "<id>|<url>"
            String[] par = theString[0].split("\\|");
            if (par.length != 2)
            {
                MandLog.dbgmsg("JAVA: HTTPReques Weird?");
                return "BAD";
            }
            AsyncID = par[0];
            AsyncURL = par[1];
            try {
                URL obj = new URL(AsyncURL);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("GET");
                int responseCode = con.getResponseCode();
                MandLog.dbgmsg("Sending 'GET' request to URL : " + AsyncURL);
                MandLog.dbgmsg("Response Code : " + responseCode);
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                // Lines are joined without their line breaks.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                retval = response.toString();
                MandLog.dbgmsg(retval);
            }
            catch (Exception e)
            {
                e.printStackTrace();
           }
            // Stays empty when the connection or the read throws.
            return retval;
        }

        @Override
        protected void onPostExecute(String result) {
            // A body is reported with status 2; an empty result, from a failure or an empty body,
            // gets status 3 with a fixed offline JSON message.
            if (!result.equals("")) {
                // The "BAD" from a malformed request is the same interned literal, so this
                // reference check drops it and nothing is reported.
                if (result != "BAD")
                {
                    nativeReportHTTPResult(AsyncID + ":2:" + result);
                }
            }
            else {
                nativeReportHTTPResult(AsyncID + ":3:{ \"Pause\": 60, \"UserMessage\": \"The Internet connection appears to be offline.\", \"API-Result\": \"BAD\" }");
            }
        }
    }

    /**
     * Runs on the caller's thread and blocks until the response is read. Success needs "OK]" past
     * the first character: "[OK]" finds it at index 1 and returns true, while a body starting with
     * "OK]" finds index 0 and returns false.
     */
    public boolean FetchHTTP(String AsyncURL) {
         String retval = "";
         try {
             URL obj = new URL(AsyncURL);
             HttpURLConnection con = (HttpURLConnection) obj.openConnection();
             con.setRequestMethod("GET");
             int responseCode = con.getResponseCode();
             MandLog.dbgmsg("Sending 'GET' request to URL : " + AsyncURL);
             MandLog.dbgmsg("Response Code : " + responseCode);
             BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
             String inputLine;
             StringBuffer response = new StringBuffer();
             while ((inputLine = in.readLine()) != null) {
                 response.append(inputLine);
             }
             in.close();
             retval = response.toString();
             MandLog.dbgmsg(retval);
         }
         catch (Exception e)
         {
             e.printStackTrace();
         }
         if (retval.indexOf("OK]") > 0)
         {
             MandLog.dbgmsg("Yay! :)");
              return true;
         }
         MandLog.dbgmsg("Fail :(");
         return false;
    }

    // Native C++ function calls
    private static native void nativeReportHTTPResult(String S);
}
