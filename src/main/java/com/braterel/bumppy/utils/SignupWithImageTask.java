/*
 * Uploads a video file as multipart form data on a background thread while a progress dialog is
 * shown, then acts on the JSON reply. execute takes the caption first and the file path second.
 * The upload field's name packs the stored user ID, the caption and the file name together. A
 * reply whose status is "200" closes the calling Activity. A failed request shows an error toast.
 */
package com.braterel.bumppy.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupWithImageTask extends AsyncTask<String, Integer, String> {

    /**
     * Must be an Activity, because onPostExecute casts it to finish the screen.
     */
    private Context context;
    ProgressDialog progressDialog;


    public SignupWithImageTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait....");
        progressDialog.show();
    }

    /**
     * Returns the response body, or null on any exception. The body is returned whatever the HTTP
     * status, so onPostExecute must inspect the JSON.
     */
    @Override
    protected String doInBackground(String... params) {
        try {

            String caption = params[0];
            String videoPath = params[1];

            File video = new File(videoPath);
            Log.d("TAG", "File...::::" + video + " : " + video.exists());
            final MediaType MEDIA_TYPE_VIDEO = MediaType.parse("video/*");
            // Takes the text after the last slash. If there is no slash, lastIndexOf gives -1 and
            // the whole path is kept.
            String filename = videoPath.substring(videoPath.lastIndexOf("/") + 1);

            // The part name joins the values with "=>": UID "42", caption "hi" and path
            // "/sdcard/a.mp4" give "42=>hi=>a.mp4". SharedPref.init must already have run, or
            // reading the UID throws.
            RequestBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("postVideo", SharedPref.read(SharedPref.UID,"")+"=>"+caption+"=>"+filename, RequestBody.create(MEDIA_TYPE_VIDEO, video)).build();

            Request request = new Request.Builder()
                    .url("https://api.app.example/app_api.php?application=android&type=insert_new_video_post")
                    .post(formBody)
                    .build();


            OkHttpClient client = new OkHttpClient();

            Response response = client.newCall(request).execute();
            // string() reads the whole body and closes the response.
            return response.body().string();

        } catch (UnknownHostException | UnsupportedEncodingException e) {
            Log.e("TAG", "Error: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e("TAG", "Other Error: " + e.getLocalizedMessage());

        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (result != null) {
            Log.e("okhttp response", result);
            try {
                JSONObject json = new JSONObject(result);
                String status = json.optString("status");
                json.optString("message");

                // Any status other than "200" ends here silently, with no toast and the screen
                // left open.
                if (status.equals("200")) {
                    ((Activity) context).finish();
                    Toast.makeText(context, "video uploaded  successfully", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
        }
    }
}
