/*
 * Stand-in for the maker's SDK class (not served by any registry): downloads the argument
 * "download_url" into the file "download_file" off the UI thread and reports the HTTP status.
 */
package jp.lorvevel.operation_board.sdk.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.lorvevel.operation_board.sdk.Debug;
import jp.lorvevel.operation_board.sdk.http.HttpResult;

public class SimpleDownloadNoDialogFragment extends Fragment {

    public interface DownloadDialogListener {
        void onComplete(HttpResult result);

        void onFailed();
    }

    private DownloadDialogListener mListener;

    public void setDownloadDialogListener(DownloadDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DownloadTask().execute(getArguments().getString("download_url"),
                getArguments().getString("download_file"));
    }

    private class DownloadTask extends AsyncTask<String, Void, HttpResult> {
        @Override
        protected HttpResult doInBackground(String... params) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
                HttpResult result = new HttpResult();
                result.status = connection.getResponseCode();
                if (result.status == HttpURLConnection.HTTP_OK) {
                    File file = new File(params[1]);
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                connection.disconnect();
                return result;
            } catch (IOException e) {
                Debug.loge("download failed: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(HttpResult result) {
            if (mListener == null) {
                return;
            }
            if (result == null) {
                mListener.onFailed();
            } else {
                mListener.onComplete(result);
            }
        }
    }
}
