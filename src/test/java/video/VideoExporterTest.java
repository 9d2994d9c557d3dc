/*
 * Drives VideoExporter end to end with Robolectric's native graphics, so the Canvas handed to
 * drawFrame paints real pixels. The shared callback paints each frame one solid colour and logs
 * every progress, success and error report into events. It throws on the draw numbered failAt. The
 * first test reads the written file back with JCodec and checks its boxes, frame count, size and
 * the colours of its first and last frames. The second checks that a failed draw ends in an error.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.MP4Util;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoExporterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private int drawn;
    /** Frames drawn before the drawing fails; -1: never. */
    private int failAt = -1;

    private final ExportCallback callback = new ExportCallback() {
        @Override
        public void drawFrame(Canvas canvas) {
            // drawn counts completed draws, so with failAt 3 the draws numbered 0, 1 and 2 succeed
            // and the fourth call throws before painting.
            if (drawn == failAt) {
                throw new IllegalStateException("no picture");
            }
            // The post-increment compares the old count: draws 0 to 8 are red and 9 onward blue,
            // so of 18 frames frame 0 is red and frame 17 blue.
            canvas.drawColor(drawn++ < 9 ? Color.RED : Color.BLUE);
        }

        @Override
        public void onProgress(int percentage) {
            events.add("progress " + percentage);
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onError(String message) {
            events.add("error " + message);
        }
    };

    @Test
    public void exportEncodesTheDrawnFramesIntoAnMp4() throws Exception {
        File out = new File(tmp.getRoot(), "work.mp4");
        VideoExporter exporter = new VideoExporter(callback, 2);
        exporter.setFrameRate(12);
        // 1.5 seconds at 12 frames per second gives 18 frames of 64 by 48 pixels. That is 18
        // progress reports plus one success, 19 events in all.
        exporter.start(1.5f, 64, 48, out.getPath());

        assertEquals(19, events.size());
        assertEquals("progress 0", events.get(0));
        // The last frame reports 99: the save screens show it plus one as done.
        assertEquals("progress 99", events.get(17));
        assertEquals("success", events.get(18));
        try (SeekableByteChannel channel = NIOUtils.readableChannel(out)) {
            List<String> boxes = new ArrayList<>();
            for (MP4Util.Atom atom : MP4Util.getRootAtoms(channel)) {
                boxes.add(atom.getHeader().getFourcc());
            }
            assertTrue(boxes.toString(), boxes.containsAll(Arrays.asList("ftyp", "moov", "mdat")));
            DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(channel).getVideoTracks().get(0).getMeta();
            assertEquals(18, meta.getTotalFrames());
            assertEquals(new Size(64, 48), meta.getVideoCodecMeta().getSize());
        }
        assertEquals(Color.RED, nearest(FrameGrab.getFrameFromFile(out, 0)));
        assertEquals(Color.BLUE, nearest(FrameGrab.getFrameFromFile(out, 17)));
    }

    @Test
    public void failedDrawingReportsErrorAndRemovesThePartialFile() {
        File out = new File(tmp.getRoot(), "work.mp4");
        failAt = 3;
        VideoExporter exporter = new VideoExporter(callback, 2);
        exporter.setFrameRate(12);
        exporter.start(1.5f, 64, 48, out.getPath());

        assertEquals("error no picture", events.get(events.size() - 1));
        assertFalse(events.contains("success"));
        assertFalse(out.exists());
    }

    /** Red, blue or 0: what the centre pixel of a decoded frame is closest to. */
    private static int nearest(Picture frame) {
        // Converting whatever colour space the decoder produced to RGB packs three bytes per
        // pixel, red, green, blue, into plane 0.
        Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
        // Byte offset of the centre pixel, at row height/2 and column width/2 with three bytes
        // each; for 64 by 48 that is (24 * 64 + 32) * 3 = 4704.
        int at = (frame.getHeight() / 2 * frame.getWidth() + frame.getWidth() / 2) * 3;
        byte[] data = rgb.getPlaneData(0);
        // JCodec keeps samples as signed bytes from -128 to 127, so adding 128 puts each channel
        // back on the 0 to 255 scale.
        int r = data[at] + 128, g = data[at + 1] + 128, b = data[at + 2] + 128;
        // A channel above 200 with both others below 60 counts as that colour, which absorbs
        // encoding drift. Anything else gives 0, and the assertion fails.
        return r > 200 && g < 60 && b < 60 ? Color.RED : b > 200 && r < 60 && g < 60 ? Color.BLUE : 0;
    }
}
