/*
 * Shows the merchant's QR code full screen. onCreate builds the image URL from ApiUrls.qrHost and
 * the QR value in AuthPrefs, loads it into the image view with Picasso, and gives the same URL to
 * QrCodeClickListener on the floating button. The inner DownloadQrCodeTask is an AsyncTask that
 * saves an image from a URL to local storage, reporting percentage progress in a horizontal
 * ProgressDialog and ending with a toast.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import app.merchant.callbacks.QrCodeClickListener;
import app.common.AuthPrefs;
import app.network.ApiUrls;

import android.support.v7.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class QrCodeFullViewActivity extends AppCompatActivity
{
    public AuthPrefs userSession;
    public ImageView qrImageView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_full_view);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        userSession = AuthPrefs.getInstance(this);
        // The id used is ivProfileImage, which the QR layout reuses for its image view.
        qrImageView=(ImageView)findViewById(R.id.ivProfileImage);
        Log.d("FullQrCode",userSession.getMerchantId()+"---"+userSession.getQrMerchant());
        Log.d("MM",""+userSession.getMerchantId());
        Log.d("MM","Q: "+userSession.getQrMerchant());
        Picasso
                .get()
                .load(ApiUrls.qrHost + "/app/uploads/qrcodes/"+userSession.getQrMerchant()+".png")
                .into(qrImageView);
        FloatingActionButton fab=(FloatingActionButton)findViewById(R.id.fab);
        // Built from the same pieces as the Picasso URL above, so the button acts on the image
        // being displayed.
        String qrCodeLink=ApiUrls.qrHost + "/app/uploads/qrcodes/"+userSession.getQrMerchant()+".png";
        fab.setOnClickListener(new QrCodeClickListener(this,qrCodeLink));
    }

    /**
     * Inner (non-static) class, so it reaches the outer activity for its dialog, its strings and
     * its toast. The first execute argument is the URL to fetch, and the result is a message
     * string.
     */
    public class DownloadQrCodeTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog;

        /**
         * The dialog is made when the task is constructed and shown only in onPreExecute, so the
         * task must be created on the UI thread with a live activity.
         */
        public DownloadQrCodeTask(){
            progressDialog=new ProgressDialog(QrCodeFullViewActivity.this);
        }

        @Override
        public String doInBackground(String... params)
        {
            String sUrl=params[0];
            String responseMessage=null;

            try{
                URL url=new URL(sUrl);
                // This first connection is used only to read the content length; the bytes are
                // then read through a separate url.openStream() stream. getContentLength returns
                // -1 when the length is unknown.
                URLConnection connection=url.openConnection();
                connection.connect();
                int file_length = connection.getContentLength();
                File apkStorage = null;
                // A fixed file name in one folder, so each download replaces the previous file.
                String fileName = "HM_qrcode.png";
                File folder = new File("sdcard/MerchantApp");
                if (!folder.exists()) {
                    // mkdir creates only the last folder of the path, not any missing parent.
                    folder.mkdir();
                }
                apkStorage = new File(
                        folder, fileName);
                BufferedInputStream input=new BufferedInputStream(url.openStream(),8192);
                byte[] data=new byte[1024];
                long total=0;
                int count;
                try {
                    FileOutputStream output=new FileOutputStream(apkStorage);
                    try {
                        while((count=input.read(data))!=-1){
                            total+=count;
                            output.write(data,0,count);
                            if (file_length > 0) {
                                // Progress is published only when the length is known. For
                                // example, after 2048 bytes of an 8192-byte file it reports
                                // 2048*100/8192 = 25. total is a long, so total*100 does not
                                // overflow int on large files.
                                publishProgress((int) (total * 100 / file_length));
                            }
                        }
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }
                responseMessage=getString(R.string.file_downloaded);
            }
            catch(MalformedURLException e){
                e.printStackTrace();
                responseMessage=getString(R.string.some_error_occur);
            }
            catch(FileNotFoundException e){
                e.printStackTrace();
                responseMessage=getString(R.string.fil_not_found);
            }
            catch(IOException e){
                e.printStackTrace();
                responseMessage=getString(R.string.some_error_occur);
            }
            return responseMessage;
        }

        @Override
        public void onPostExecute(String message)
        {
            // Runs on the UI thread once doInBackground returns, so the dialog is closed and the
            // outcome message shown whether the download worked or failed.
            progressDialog.dismiss();
            Toast.makeText(QrCodeFullViewActivity.this,message,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgressUpdate(Integer... values){
            progressDialog.setProgress(values[0]);
        }

        @Override
        public void onPreExecute(){
            super.onPreExecute();
            progressDialog.setTitle(getString(R.string.downloading));
            // Max 100 matches the percentages published from doInBackground, and
            // setCancelable(false) keeps the dialog up until onPostExecute closes it.
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }
}
