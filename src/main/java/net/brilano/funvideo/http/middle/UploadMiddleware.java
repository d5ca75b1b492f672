/*
 * Builds the multipart upload body for a video, stores it as the request's tag, and adds matching
 * Content-Type and Content-Length headers. The video object is serialised by Gson as a JSON part
 * named video. When both the preview image and the video file exist as regular files, the video's
 * size, format, byte length and MD5 are filled in first. Those two files are then appended as
 * binary parts named imageFile and videoFile. The whole body is written into memory, so its exact
 * length is known before sending.
 */
package net.brilano.funvideo.http.middle;

import android.graphics.BitmapFactory;
import android.util.Base64;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;

import net.brilano.funvideo.api.beans.v2.FideoSize;
import net.brilano.funvideo.api.beans.v2.UploadVideo;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;
import net.brilano.funvideo.utils.GsonHolder;
import net.brilano.funvideo.utils.IoUtils;
import com.torvonex.tracking.util.Md5Util;

import okio.Buffer;

public class UploadMiddleware implements ResponseListener {

    /**
     * Recomputed on every onResult call. The two File fields are only meaningful when this is
     * true.
     */
    private boolean hasFiles;
    private File previewFile;
    private File videoFile;
    private UploadVideo video;

    public UploadMiddleware(UploadVideo video) {
        this.video = video;

        if (video == null) {
            throw new RuntimeException("Upload video cant be null");
        }
    }

    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
        try {
            // The null checks run first, so the File constructors below never receive a null path.
            hasFiles = video.getPreview() != null
                    && video.getVideoFile() != null
                    && video.getVideoFile().getUri() != null;
            if (hasFiles) {
                previewFile = new File(video.getPreview());
                videoFile = new File(video.getVideoFile().getUri());
                hasFiles = previewFile.exists() && videoFile.exists()
                        && previewFile.isFile() && videoFile.isFile();
            }
            // Metadata must be filled in before the JSON part is serialised on the next lines, or
            // the video part would carry unset size and checksum values.
            if (hasFiles) {
                fillVideoMeta();
            }
            MultipartBuilder multipartBody = new MultipartBuilder("--------e9dafd78dgddiada87s8af7dsa-------");
            multipartBody.type(MultipartBuilder.FORM);
            Headers.Builder videoBuilder = new Headers.Builder();
            videoBuilder.add("Content-Disposition", "form-data; name=\"video\"");
            String json = GsonHolder.getGson().toJson(video);
            RequestBody videoRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.getBytes("UTF-8"));
            multipartBody.addPart(videoBuilder.build(), videoRequestBody);
            if (hasFiles) {
                Headers.Builder previewBuilder = new Headers.Builder();
                previewBuilder.add("Content-Disposition", "form-data; name=\"imageFile\"; filename=\"" + previewFile.getName() + "\"");
                RequestBody previewRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), previewFile);
                multipartBody.addPart(previewBuilder.build(), previewRequestBody);

                Headers.Builder videoFileBuilder = new Headers.Builder();
                videoFileBuilder.add("Content-Disposition", "form-data; name=\"videoFile\"; filename=\"" + videoFile.getName() + "\"");
                RequestBody videoFileRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), videoFile);
                multipartBody.addPart(videoFileBuilder.build(), videoFileRequestBody);
            }
            RequestBody body = multipartBody.build();
            // Writing into a Buffer pulls both files fully into memory. The resulting byte count
            // then gives Content-Length exactly.
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            byte[] data = buffer.readByteArray();

            // write body
            request.setTag(data);

            // write headers
            request.addHeader("Content-Type", body.contentType().toString());
            request.addHeader("Content-Length", String.valueOf(data.length));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void fillVideoMeta() {
        readImageSize();

        video.setFormat("video/mpeg");
        // Lengths above Integer.MAX_VALUE (2,147,483,647 bytes) wrap when cast to int.
        video.setFileSize((int) videoFile.length());

        // The MD5 is taken over the whole file read into memory and then Base64-encoded without
        // line breaks. For example, the 16-byte digest becomes a 24-character string.
        byte[] chksum = Md5Util.md5Digest(IoUtils.readFileBytes(videoFile));
        String chk64 = Base64.encodeToString(chksum, Base64.NO_WRAP);
        video.setMd5(chk64);
    }

    private void readImageSize() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes only the image header, so outWidth and outHeight are filled without allocating
        // pixels. If the file cannot be decoded, both stay at -1.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(previewFile.getAbsolutePath(), o);
        FideoSize size = new FideoSize(o.outWidth, o.outHeight);
        video.setSize(size);
    }
}
