/*
 * Draws a fixed number of frames through the callback and encodes them into an MP4 file at path.
 * start does all of the work on the calling thread. It opens the file and sets up one H.264 track.
 * Then, for each frame, it reports progress, lets the callback draw on one reused ARGB bitmap,
 * converts the bitmap to YUV and muxes the encoded packet. Any exception deletes the file and ends
 * in onError. Call setFrameRate before start.
 */
package video;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.BitmapUtil;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Encodes the frames an {@link ExportCallback} draws into an H.264 MP4 file. {@link #start} blocks: the
 * views call it from their own export thread, and the callbacks come on that thread.
 */
public class VideoExporter {

    private final ExportCallback callback;
    /** Seconds between key frames. */
    private final int keyFrameInterval;
    private int frameRate = 30;

    public VideoExporter(ExportCallback callback, int keyFrameInterval) {
        this.callback = callback;
        this.keyFrameInterval = keyFrameInterval;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /** Writes seconds * frameRate frames of width x height (both even) to path. */
    public void start(float seconds, int width, int height, String path) {
        File file = new File(path);
        try (SeekableByteChannel channel = NIOUtils.writableChannel(file)) {
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(channel);
            MuxerTrack track = muxer.addVideoTrack(Codec.H264,
                    VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
            H264Encoder encoder = H264Encoder.createH264Encoder();
            // The encoder counts the key interval in frames: 2 seconds at 30 fps gives a key frame
            // every 60 frames.
            encoder.setKeyInterval(keyFrameInterval * frameRate);
            Transform toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J);
            Picture yuv = Picture.create(width, height, ColorSpace.YUV420J);
            ByteBuffer buffer = ByteBuffer.allocate(encoder.estimateBufferSize(yuv));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The cast truncates. 2.5 s at 30 fps gives 75 frames, while 0.02 s gives 0 frames, so
            // the loop never runs.
            int frames = (int) (seconds * frameRate);
            for (int i = 0; i < frames; i++) {
                // 0 at the first frame and 99 at the last, whatever the frame count.
                callback.onProgress(frames > 1 ? i * 99 / (frames - 1) : 99);
                callback.drawFrame(canvas);
                toYuv.transform(BitmapUtil.fromBitmap(bitmap), yuv);
                buffer.clear();
                VideoEncoder.EncodedFrame frame = encoder.encodeFrame(yuv, buffer);
                // The encoded bytes are copied because buffer is cleared for the next frame. The
                // time stamp and the frame number are both i, with a timescale of frameRate and a
                // duration of 1, so frame 45 at 30 fps sits at 1.5 s.
                track.addFrame(Packet.createPacket(NIOUtils.clone(frame.getData()), i, frameRate, 1, i,
                        frame.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
            }
            muxer.finish();
            bitmap.recycle();
        } catch (Exception e) {
            // This is also reached when a callback throws. The message passed to onError may be
            // null.
            file.delete();
            callback.onError(e.getMessage());
            return;
        }
        callback.onSuccess();
    }
}
