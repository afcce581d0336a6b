/*
 * On creation, starts one AsyncTask on the thread pool that fetches <server_url><appId>/app.json
 * and then /modules.json, in that order, reading each whole body as UTF-8. Each body goes through
 * publishProgress, so onProgressUpdate delivers it on the main thread to the hosting
 * MainActivityApplication along with its download code. A failed download is logged and the other
 * one still runs. setRetainInstance keeps this fragment, and the task's reference to it, across
 * activity recreation.
 */
package com.jalvora.id_339595192870897094a.application.util;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.jalvora.id_339595192870897094a.R;
import com.jalvora.id_339595192870897094a.application.navigationmodes.MainActivityApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

/**
 * Retained fragment without a view: downloads the app json (343633) and then the module json
 * (434849) off the main thread and hands each to the activity's onPostExecute.
 */
public class WorkerFragmentApplication extends Fragment {

    public static WorkerFragmentApplication getInstance() {
        return new WorkerFragmentApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // The app id is read from the activity's dl_url extra, so the activity must have been
        // started with that extra.
        String url = getString(R.string.server_url) + getAppId();
        new AsyncTask<String, Object, Void>() {
            @Override
            protected Void doInBackground(String... urls) {
                download(urls[0], 343633);
                download(urls[1], 434849);
                return null;
            }

            private void download(String url, int kindOfDownload) {
                try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
                    // The \\A delimiter makes next() return everything up to the end of the stream
                    // as one token. An empty body throws NoSuchElementException, which is logged
                    // like any other failure.
                    publishProgress(new Response[]{new Response(in.useDelimiter("\\A").next())}, kindOfDownload);
                } catch (Exception e) {
                    Log.e("WorkerFragmentApplication", "Download failed: " + url + " " + e);
                }
            }

            @Override
            protected void onProgressUpdate(Object... values) {
                // A retained fragment can be detached between activities; updates that arrive then
                // are dropped, not queued.
                if (getActivity() != null) {
                    ((MainActivityApplication) getActivity()).onPostExecute((Response[]) values[0], (Integer) values[1]);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url + "/app.json", url + "/modules.json");
    }

    private String getAppId() {
        return getActivity().getIntent().getStringExtra("dl_url");
    }

    public void setLocalResponseScreenshotReady() {
        View screen = getActivity().getWindow().getDecorView();
        // Needs a laid-out decor view, because a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Written next to the cached app json, as <appId>.png in the files directory.
        try (FileOutputStream out = new FileOutputStream(new File(getActivity().getFilesDir(), getAppId() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("WorkerFragmentApplication", "Screenshot failed: " + e);
        }
    }
}
