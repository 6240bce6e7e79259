/*
 * Static helpers that write, read and copy files and save bitmaps. Text is appended, overwritten
 * or read back whole, and reads use 1 KB chunks. Copies come from a file path or from every entry
 * in an asset folder, and an existing target is deleted first. Bitmaps are saved as JPEG at
 * quality 80 or as PNG after creating the directory. Some methods throw their errors and others
 * log them and return a flag or null.
 */
package cn.com.cylalix.bleswiping.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIO {
    private static final String TAG = "FileIO";

    public static void append(String fileName, String content) {
        try {
            //后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            FileWriter writer = new FileWriter(fileName, true);
            writer.write(content);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void save(String fileName, String content) throws Exception {
        FileOutputStream foutStream = new FileOutputStream(fileName);
        // Overwrites any existing file, using the platform default charset.
        foutStream.write(content.getBytes());
        foutStream.close();
    }

    /**
     * 将Bitmap以JPEG格式保存到指定目录
     */
    public static void saveFile(Bitmap bm, String dir, String fileName) throws IOException {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // mkdir creates only the last directory level, so its parent must already exist.
            dirFile.mkdir();
        }
        File myCaptureFile = new File(dir, fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    public static String read(String fileName) throws Exception {
        FileInputStream finStream = new FileInputStream(fileName);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Copies 1 KB chunks until read returns -1, then decodes the whole result with the default
        // charset.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = finStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        finStream.close();
        return new String(data);
    }

    /**
     * Closes the caller's stream in the finally block, and returns null if reading fails.
     */
    public static String read(InputStream is) {
        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            return outStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (outStream != null) outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 将文件拷贝到指定的文件目录下
     *
     * @param src       源文件路径
     * @param des       拷贝到的本地文件目录
     * @param fileName  文件名
     * @return 布尔值
     */
    public static boolean copyFileToFileSystem(String src, String des, String fileName) {
        try {
            Log.i(TAG, "Enter copyFileToFileSystem:" + src + "--" + des);
            File fOut = new File(des, fileName);
            // A stale target is removed before the new copy is written.
            if (fOut.exists())
                fOut.delete();

            InputStream isStream = new FileInputStream(src);
            OutputStream osStream = new FileOutputStream(fOut);
            byte[] buffer = new byte[1024];
            int length;
            // Copying stops as soon as read returns 0 or -1.
            while ((length = isStream.read(buffer)) > 0) {
                osStream.write(buffer, 0, length);
            }

            isStream.close();
            osStream.close();

            return true;
        } catch (IOException ioe) {
            LogUtil.e(TAG, ioe.getMessage());
            return false;
        }

    }

    /**
     * 将assets里的文件拷贝到创建的文件目录下
     *
     * @param manager AssetManager
     * @param src     文件存放的相对路径
     * @param des     拷贝到的本地文件目录
     * @return 布尔值
     */
    public static boolean copyAssetsToFileSystem(AssetManager manager, String src, String des) {
        Log.i(TAG, "Enter copyAssetsToFileSystem:" + src + "--" + des);

        String[] arrFiles = null;
        try {
            // Lists the entry names directly under src; an empty src lists the asset root, which
            // is why the path is only joined when src is non-empty.
            arrFiles = manager.list(src);
        } catch (IOException ioe) {
            LogUtil.e(TAG, ioe.getMessage());
        }
        // Make sure to have the dir created
        File fFile = new File(des);
        if (!fFile.exists()) {
            // The result of mkdirs is not checked; a later open of the output file reports the
            // failure.
            if (!fFile.mkdirs()) {
            }
        }

        // Each entry is copied on its own, so an IOException on one is logged and the loop moves
        // on to the next.
        for (String sFileName : arrFiles) {
            try {
                File fOut = new File(des, sFileName);
                if (fOut.exists())
                    fOut.delete();

                OutputStream ostream = new FileOutputStream(fOut);
                InputStream istream;
                if (src.length() != 0)
                    istream = manager.open(src + "/" + sFileName);
                else
                    istream = manager.open(sFileName);

                int count = 0;
                byte[] buffer = new byte[1024];
                while ((count = istream.read(buffer)) > 0) {
                    ostream.write(buffer, 0, count);
                }
                istream.close();
                ostream.close();
            } catch (IOException ioe) {
                LogUtil.e(TAG, ioe.getMessage());
            }
        }

        return false;
    }

    /**
     * 将Bitmap以PNG格式保存到文件
     */
    public static void saveBitmapToFile(Bitmap bitmap, String _file)
            throws IOException {
        BufferedOutputStream os = null;
        try {
            File file = new File(_file);
            // The parent directory is taken up to the last separator. A path with no separator
            // gives -1 here, and substring throws StringIndexOutOfBoundsException.
            int end = _file.lastIndexOf(File.separator);
            String subString = _file.substring(0, end);
            File dirFile = new File(subString);

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            file.createNewFile();
            os = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } finally {
            // The stream is closed even when compress fails. A close error is logged rather than
            // thrown.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }
}
