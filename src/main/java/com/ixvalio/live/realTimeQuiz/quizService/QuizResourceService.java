/*
 * Downloads a remote file into hidden folders under external storage, running on the IntentService
 * worker thread. downloadResource puts the URL and a target subfolder into an intent, and
 * onHandleIntent streams the response into ".live_quiz/temp/temp_<name>". If the byte count
 * reaches the reported content length, it empties ".live_quiz<subfolder>" and copies the file
 * there under the URL's last path segment. isWithinDirectory compares canonical paths at each step
 * so both files stay inside their folders. deleteAllTempFile separately empties the temp folder.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class QuizResourceService extends IntentService{

    /**
     * Intent extra keys shared by downloadResource and onHandleIntent; they must match for the
     * extras to be found.
     */
    private static final String RES_URL = "resource_url";
    private static final String FILE_DIR = "FILE_DIR";

    /**
     * Any exception while starting the service is swallowed, so the caller gets no sign of
     * failure. fileDirStr is concatenated straight after ".live_quiz", so a value like "/quiz_12"
     * yields ".live_quiz/quiz_12".
     */
    public static void downloadResource(String resUrl, String fileDirStr){
        try{
            Intent serviceIntent = new Intent(CricApplication.getCricApplication(), QuizResourceService.class);
            serviceIntent.putExtra(RES_URL, resUrl);
            serviceIntent.putExtra(FILE_DIR, fileDirStr);
            CricApplication.getCricApplication().startService(serviceIntent);
        } catch (Exception e){}
    }


    public QuizResourceService(){
        super("QuizResourceService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        URL url;
        File tempDirectory;
        File tempFile = null;
        File fileDir;
        File originalFile;
        File SDCardRoot = Environment.getExternalStorageDirectory();
        String fileDirStr;
        String resUrl;
        String fileName;
        HttpURLConnection connection = null;
        FileOutputStream fos = null;
        InputStream is = null;

        // An intent with no URL extra does nothing; a null FILE_DIR is not rejected here.
        if(intent == null || !intent.hasExtra(RES_URL) || intent.getStringExtra(RES_URL)==null){
            return;
        }

        resUrl = intent.getStringExtra(RES_URL);
        fileDirStr = intent.getStringExtra(FILE_DIR);
        // Takes everything after the last '/', so ".../media/intro.mp4" gives "intro.mp4". With no
        // '/', lastIndexOf is -1 and the whole string is used. A trailing '/' gives an empty name.
        fileName = resUrl.substring(resUrl.lastIndexOf('/') + 1, resUrl.length());

        try {
            File directory = new File(SDCardRoot + "/.live_quiz");
            if (!directory.exists()) {
                directory.mkdir();
            }
            tempDirectory = new File(SDCardRoot + "/.live_quiz" + "/temp");
            if (!tempDirectory.exists()) {
                tempDirectory.mkdir();
            }
            tempFile = new File(SDCardRoot + "/.live_quiz" + "/temp" , "temp_" + fileName);
            // Rejects a file name containing ".." segments that would resolve outside the temp
            // folder.
            if(!isWithinDirectory(tempDirectory, tempFile)){
                return;
            }
            url = new URL(intent.getStringExtra(RES_URL));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();

            fos = new FileOutputStream(tempFile);
            is = connection.getInputStream();

            // getContentLength returns -1 when the server sends no length, and then the
            // completeness check below always passes.
            int total = connection.getContentLength();
            byte[] buffer = new byte[1024];
            int len = 0;
            int downloadLength = 0;

            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
                downloadLength += len;
            }

            is.close();
            fos.close();

            // Worked case: total 5000 and only 4096 bytes read means the download is treated as
            // incomplete. The temp file is scheduled for deletion and nothing is copied.
            if(downloadLength < total){
                tempFile.deleteOnExit();
                return;
            }
            fileDir = new File(SDCardRoot + "/.live_quiz" + fileDirStr);
            originalFile = new File(SDCardRoot + "/.live_quiz" + fileDirStr, fileName);
            // There are three guards: the target folder must lie inside ".live_quiz", the file
            // must lie inside that folder, and the file must not resolve to the folder itself,
            // which an empty name would do.
            if(!isWithinDirectory(directory, fileDir) || !isWithinDirectory(fileDir, originalFile)
                    || originalFile.getCanonicalPath().equals(fileDir.getCanonicalPath())){
                tempFile.deleteOnExit();
                return;
            }
            if(!fileDir.exists()){
                fileDir.mkdir();
            }

            // Existing contents are removed before the copy, so the folder ends up holding only
            // this resource.
            clearFileDirectory(fileDir);

            // copyFile takes the destination first and the source second.
            copyFile(originalFile, tempFile);
            tempDirectory.deleteOnExit();

        } catch (MalformedURLException e) {
            if(tempFile!=null){
                tempFile.deleteOnExit();
            }
            return;
        } catch(IOException e){
            if(tempFile!=null){
                tempFile.deleteOnExit();
            }
            return;
        } catch (Exception e) {
            if(tempFile!=null){
                tempFile.deleteOnExit();
            }
            return;
        } finally {
            // Runs after every path, including the early returns inside the try. The streams
            // closed here may already have been closed above.
            if(tempFile!=null){
                tempFile.deleteOnExit();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e){}
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links. Appending the separator stops "/x/live"
     * from matching "/x/live2".
     */
    private static boolean isWithinDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * File.delete removes plain files and empty folders only, so subfolders that still hold files
     * survive.
     */
    private void clearFileDirectory(File fileDir){
        if(!fileDir.exists()) {
            fileDir.mkdir();
        }
        if(fileDir.isDirectory()){
            String[] children = fileDir.list();
            for (int i = 0; i < children.length; i++){
                new File(fileDir, children[i]).delete();
            }
        }
    }

    /**
     * On an IOException during the copy, the partial destination is deleted. A
     * FileNotFoundException returns without touching the destination.
     */
    private void copyFile(File originalFile, File tempFile){
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(tempFile);
            out = new FileOutputStream(originalFile);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            originalFile.delete();
            return;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e){}
        }
    }

    /**
     * Will delete all the temp files
     * */
    public static void deleteAllTempFile(){
        // Creates the temp folder if it is absent. A null listing, as File.list returns on an I/O
        // error, ends the call quietly.
        try{
            File SDCardRoot = Environment.getExternalStorageDirectory();
            File tempDirectory = new File(SDCardRoot + "/.live_quiz/temp");
            if (!tempDirectory.exists()) {
                tempDirectory.mkdir();
            }
            if(tempDirectory.isDirectory()){
                String[] children = tempDirectory.list();
                if(children == null){
                    return;
                }
                for (int i = 0; i < children.length; i++){
                    new File(tempDirectory, children[i]).delete();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
