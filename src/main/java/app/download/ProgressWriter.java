package app.download;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes a download's file, in a folder it makes when missing, from the offset it resumes at,
 * dropping what lies beyond it, and reports its progress to the task every 64 KiB and at the end.
 */
final class ProgressWriter extends OutputStream {
    private static final int REPORT_EVERY = 64 * 1024;
    private final DownloadTaskBase task;
    private final RandomAccessFile file;
    private long position;
    private long unreported;

    ProgressWriter(DownloadTaskBase task, File file, long offset) throws IOException {
        this.task = task;
        // The file must have a parent directory; getParentFile is null for a bare name and this
        // line then throws.
        file.getParentFile().mkdirs();
        this.file = new RandomAccessFile(file, "rw");
        // Truncates at the offset, so bytes past the resume point are dropped; offset 0 starts an
        // empty file.
        this.file.setLength(offset);
        this.file.seek(offset);
        position = offset;
    }

    @Override
    public void write(int b) throws IOException {
        // Single bytes take the array path so that they count toward progress too.
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        file.write(bytes, offset, length);
        position += length;
        unreported += length;
        // 8 KiB writes report on every 8th write; a single 100 KiB write reports all of it at
        // once.
        if (unreported >= REPORT_EVERY) {
            report();
        }
    }

    @Override
    public void close() throws IOException {
        // The last partial chunk is reported after the file closes.
        file.close();
        if (unreported > 0) {
            report();
        }
    }

    private void report() {
        task.onBytesWritten(unreported, position);
        unreported = 0;
    }
}
