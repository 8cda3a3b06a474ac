/*
 * Shows the details of one assignment, download or event in a dialog and, for the first two, can
 * save the linked file into the public Downloads folder. The caller passes the strings and a mode
 * string, check. onCreateView labels the text views by mode; for events it reuses downLink as the
 * venue and hides the download button. Pressing download checks connectivity and runs
 * downloadTask, which streams the URL on a background thread, names the file from the title and
 * the reply's content type, and reports through toasts posted to the UI thread. Two static flags
 * carry download state between runs and across every instance of the dialog.
 */
package eton.school.NewZenith.fragments.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.Permissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * The lint suppression permits the constructor that takes arguments; the no-argument constructor
 * is kept for system re-creation.
 */
@SuppressLint("ValidFragment")
public class DialogAssignment extends DialogFragment implements View.OnClickListener {
    /**
     * UI Element related to
     * dialog detail of assignment
     */
    private CustomTextView textViewBook, textViewAuthor, textViewSubjet;
    /**
     * The download button is hidden in "events" mode; the close button always dismisses.
     */
    private Button buttonDownload, buttonClose;


    /**
     * Essential variable to connect to page
     */
    private View view;
    /**
     * Essential variable to get data
     * from previuos fragment
     */
    private String book, author, downLink, subject;
    /**
     * This must be an Activity: downloadTask casts it to request permissions and to post toasts to
     * the UI thread.
     */
    private Context context;
    /**
     * Mode selector compared against "downloads", "assignments" and "events"; it must not be null,
     * since onCreateView calls equals on it.
     */
    private String check;
    private AppUtills appUtills;
    private Permissions permissions;
    // Variables to hold file status
    static boolean isFileDownloading = false;
    /**
     * Set after a complete download and cleared after a short one. While it is true, the next
     * download deletes an existing file of the same name first.
     */
    static boolean _fileCompletelyDownloaded = false;

    /** The system re-creates the dialog through this one; onCreateView then closes it. */
    public DialogAssignment() {
    }

    /**
     * The helpers are built here because onClick and downloadTask use them, and the constructor
     * with no arguments leaves them null.
     */
    public DialogAssignment(Context context, String book, String author, String subject, String downLink, String check) {
        this.book = book;
        this.author = author;
        this.subject = subject;
        this.downLink = downLink;
        this.context = context;
        this.check = check;
        appUtills = new AppUtills(context);
        permissions = new Permissions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog that the system re-creates has lost what it was opened with, so it closes.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        // Window features must be requested before content is added, so this call precedes the
        // inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.fragment_assignment_dialog, container);

        initializeUIElements();

        textViewBook.setText(book);
        // An unmatched mode leaves the author and subject views with their layout text and keeps
        // the download button visible.
        if (check.equals("downloads")) {
            textViewAuthor.setText("Uploaded at: " + author);
            textViewSubjet.setVisibility(View.GONE);
        } else if (check.equals("assignments")) {
            textViewAuthor.setText("Uploaded by: " + author);
            textViewSubjet.setText("Subject: " + subject);
        }else if(check.equals("events")){
            // In "events" mode, subject and the venue (passed as downLink) share the author view,
            // and author is shown in the subject view.
            textViewAuthor.setText(subject+"\nVenue: "+downLink);
            textViewSubjet.setText(author);
            buttonDownload.setVisibility(View.GONE);
        }
        buttonDownload.setOnClickListener(this);
        buttonClose.setOnClickListener(this);
        return view;
    }

    /**
     * Function to initialize the ui elements of
     * Details of assignments dialog
     */
    private void initializeUIElements() {
        textViewBook = view.findViewById(R.id.bookTitleDialogAss);
        textViewAuthor = view.findViewById(R.id.authorDialogAss);
        textViewSubjet = view.findViewById(R.id.subjectDialogAss);
        buttonDownload = view.findViewById(R.id.buttonDownloadDialogAss);
        buttonClose = view.findViewById(R.id.buttonCloseDialogAss);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonDownloadDialogAss:
                // Without a connection, only a toast is shown and no task starts.
                if (!appUtills.isNetworkAvailable(context)){
                    Toast.makeText(context,R.string.noInternet,Toast.LENGTH_SHORT).show();
                }else {
                    // A new task is created for each press, because an AsyncTask instance can be
                    // executed only once.
                    new downloadTask(context).execute();
                }
                break;
            case R.id.buttonCloseDialogAss:
                dismiss();
                break;
        }
    }

    private class downloadTask extends AsyncTask<Void, String, Void> {
        /**
         * Running byte count, used for progress and compared with the reported length at the end.
         */
        long total;
        private Context context;
        private ProgressDialog pd;

        public downloadTask(Context context) {
            this.context = context;
            // Permission is requested when the task is built, before execute, through a cast that
            // requires the context to be an Activity.
            permissions.verifyStoragePermissions((Activity) context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Indeterminate progress dialog on the UI thread; onPostExecute dismisses it on every
            // outcome.
            pd = ProgressDialog.show(getActivity(), "Downloading", "Please wait...", true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            connectAndGetFile();
            return null;
        }


        public void connectAndGetFile() {
            // Reset per run, so the completeness check never sees bytes from an earlier download.
            total = 0;
            try {
                isFileDownloading = true;

                //Create a URL Variable
                URL downloadURL = new URL(downLink);

                //Create a HTTP Connection
                HttpURLConnection urlConnection = (HttpURLConnection) downloadURL.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.connect();
                // The length is -1 when the server sends no Content-Length.
                int fileLength = urlConnection.getContentLength();

                //Get File Type on the basis of Content Type
                // A reply without a type is saved as octet-stream; parameters such as the charset
                // are not part of the name.
                String fullContentType = urlConnection.getContentType();
                StringTokenizer stringTokenizer = new StringTokenizer(fullContentType == null ? "application/octet-stream" : fullContentType, "/;");
                // The first token, the top-level type, is discarded. For "application/pdf;
                // charset=binary" the tokens are "application" and "pdf", so the file gets ".pdf";
                // a missing type gives ".octet-stream".
                stringTokenizer.nextToken();
                String contentType = stringTokenizer.nextToken();
                Log.d("DOWNLINK", downLink);
                Log.d("TYPE", contentType);
                Log.d("BOOK", book);
                //Create the file to save in storage
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), toFileName(book + "." + contentType));
                if (file.exists() && _fileCompletelyDownloaded) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    file.delete();
                }
                // If a file with this name still exists, createNewFile returns false; the
                // FileOutputStream opened below then writes over it from the start.
                file.createNewFile();                                                                                    //Create Saving File

                InputStream inputStream = urlConnection.getInputStream();                                                  //Get URL Input Stream
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // The length is -1 when the server does not send it.
                byte[] buffer = new byte[8192];
                int bytesRead = 0;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    total = total + bytesRead;
                    // Percent done: 4096 bytes of 16384 gives (4096*100)/16384 = 25. The product
                    // is computed in long because total is long. When the length is unknown the
                    // value stays at 0.
                    publishProgress("" + (fileLength > 0 ? (int) ((total * 100) / fileLength) : 0));
                    fileOutputStream.write(buffer, 0, bytesRead);

                }
                fileOutputStream.close();
                // The download counts as complete when the byte count matches the reported length,
                // or when no length was sent. The media scan broadcast makes the new file visible
                // to other apps.
                if (total == fileLength || fileLength < 0) {
                    _fileCompletelyDownloaded = true;
                    isFileDownloading = false;
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    context.sendBroadcast(intent);
                } else if (total < fileLength) {
                    _fileCompletelyDownloaded = false;
                    file.delete();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Error downloading file", Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            } catch (FileNotFoundException e) {

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Error downloading file", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            } catch (MalformedURLException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Error downloading file", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            } catch (IOException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Error downloading file", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }
        }

        private String toFileName(String name) {
            // Replaces every path separator with an underscore, so a title like "Unit 1/2" becomes
            // "Unit 1_2" and cannot point into a subdirectory.
            return name.replace(File.separatorChar, '_').replace('/', '_').replace('\\', '_');
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before the outcome is checked, so the progress dialog closes on success
            // and failure alike.
            pd.dismiss();
            // A download that failed or ended short has already told the user.
            if (!isFileDownloading) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "File downloaded in download folder", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }
}
