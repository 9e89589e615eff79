/*
 * Holds one gallery entry (a thumbnail bitmap, a selection flag and a file path) and converts
 * bitmaps to and from Base64 PNG text. toString uses that conversion to print the thumbnail.
 */
package melverix.com.ccvideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class GalleryImage implements Serializable {
    // A Bitmap is not serializable, so the thumbnail is left out when an image is serialized.
    private transient Bitmap thumbNail;
    /**
     * Selection state of the entry; unlike the thumbnail it survives serialization along with the
     * path.
     */
    private boolean thumbNailSelection;
    private String path;
    private static final String TAG = "Gallery Image";

    public GalleryImage(Bitmap thumbNail, boolean thumbNailSelection, String path) {
        this.thumbNail = thumbNail;
        this.thumbNailSelection = thumbNailSelection;
        this.path = path;
    }

    public GalleryImage(){

    }

    public Bitmap getThumbNail() {
        return thumbNail;
    }

    public void setthumbNail(Bitmap thumbNail) {
        this.thumbNail = thumbNail;
    }

    public boolean getThumbNailSelection() {
        return thumbNailSelection;
    }

    public void setThumbNailSelection(boolean thumbNailSelection) {
        this.thumbNailSelection = thumbNailSelection;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Compresses the bitmap as PNG into memory, then Base64-encodes the bytes. Any exception, such
     * as a null bitmap, is logged and the method returns null.
     */
    public String BitMapToString(Bitmap bitmap){
        String temp = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
            byte[] b = baos.toByteArray();
            temp = Base64.encodeToString(b, Base64.DEFAULT);

        }catch (Exception e){
            Log.e(TAG, "IllegalStateException is: "+e);
        }
        return temp;
    }

    /**
     * Reverses BitMapToString by decoding Base64 to bytes and the bytes to a Bitmap. Returns null
     * if decoding throws or the bytes are no image.
     */
    public Bitmap StringToBitMap(String encodedString){
        Bitmap bitmap = null;
        try{
            byte [] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
            bitmap= BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }catch(Exception e){
            e.getMessage();
        }
        return bitmap;
    }

    @Override
    public String toString() {
        // After deserialization the thumbnail is null, so encoding fails and this prints
        // "thumbNail = null".
        return "[thumbNail = " + BitMapToString(this.thumbNail) + ", thumbNailSelection = " + String.valueOf(this.thumbNailSelection) + ", path = " + this.path + "]";
    }
}
