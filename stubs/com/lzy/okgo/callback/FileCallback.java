/*
 * Stand-in for OkGo 3's com.lzy.okgo.callback.FileCallback: saves the response body as
 * destDir/fileName and hands that file to onSuccess.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback implements Callback<File> {

    private final String mDestDir;
    private final String mFileName;

    public FileCallback(String destDir, String fileName) {
        mDestDir = destDir;
        mFileName = fileName;
    }

    /**
     * A non-2xx answer or an empty body is an error, so no partial file is handed on.
     */
    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("download failed, HTTP " + response.code());
        }
        File dir = new File(mDestDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, mFileName);
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        boolean done = false;
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            done = true;
        } finally {
            out.close();
            in.close();
            if (!done) {
                file.delete();
            }
        }
        return file;
    }

    @Override
    public void onError(Response<File> response) {
    }
}
