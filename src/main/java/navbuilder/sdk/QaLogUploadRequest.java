/*
 * Uploads the QA traffic log in chunks of up to 10 KB. startRequest sizes the log and prepares the
 * first LogUploadRequest; each finished chunk calls onChunkComplete, which prepares and starts the
 * next. All chunks read in order from one input stream, and every chunk after the first carries
 * the upload name returned by the one before. The listener hears about start, completion or error.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The request class to upload QA Logs to server
 */
public final class QaLogUploadRequest extends StartableRequest {
	/**
	 * Constructor.
	 * 
	 * @param appContext
	 *            Context of application.
	 * @param listener
	 *            Receives the start, completion and errors of the upload.
	 */
	public QaLogUploadRequest(final AppContext appContext, UploadListener listener) {
		this.listener = listener;
		this.transport = new DefaultSession(NbContext.getInstance().getDataSession(), appContext, true);
	}

	@Override
	public final void cancelRequest() {
		// Only a running upload is cancelled, but the flag is always cleared.
		if (inProgress){
			if(chunkUpload != null){
				chunkUpload.cancel();
			}
		}
		inProgress = false;
	}

	@Override
	public final boolean isRequestInProgress() {
		return inProgress;
	}

	@Override
	public final void startRequest() throws IllegalStateException {
		if (inProgress) {
			throw new IllegalStateException("Request is in progress");
		}
		totalSize = TrafficLogger.getSize();
		// An empty log is reported at once as error code 66; nothing starts and inProgress stays
		// false.
		if (totalSize == 0) {
			this.listener.onRequestError(new NBException(66, "No QA Log Data"),
				this);
		} else {
			in = TrafficLogger.getInputStream();
			chunkIndex = 0;
			// Ceiling division: 25000 bytes give 2 full chunks plus a remainder, so 3 chunks.
			chunkCount = totalSize / DEFAULT_CHUNK_SIZE;
			if (totalSize % DEFAULT_CHUNK_SIZE != 0) {
				chunkCount++;
			}
			if (Config.DEBUG) {
				DebugLog.logString("Uploading QA Log", 1048576L, (byte) 8);
				DebugLog.logString("Total Size " + totalSize, 1048576L, (byte) 8);
				DebugLog.logString("Total Chunks " + chunkCount, 1048576L, (byte) 8);
			}
			this.uploadName = "";
			// Set before the first chunk is prepared and before the listener hears about the
			// start, so a second startRequest made from inside onRequestStart is rejected.
			inProgress = true;

			prepareChunk();
			this.listener.onRequestStart(this);
			chunkUpload.start();
		}
	}

	final void onChunkComplete(String newUploadName) {
		uploadName = newUploadName;

		++chunkIndex;
		// After the last chunk the listener receives the final name and total size, then
		// completion, and the chunk state is released.
		if (chunkIndex >= chunkCount) {
			this.listener.uploadComplete(newUploadName, totalSize, this);
			this.listener.onRequestComplete(this);
			this.chunkData = null;
			this.inProgress = false;
			chunkUpload = null;
		} else {
			prepareChunk();
			this.chunkUpload.start();
		}
	}

	private void prepareChunk() {
		int size = DEFAULT_CHUNK_SIZE;
		// The last chunk takes only what remains: for 25000 bytes, chunk 2 gets 25000 - 20480 =
		// 4520 bytes.
		if ((chunkIndex * DEFAULT_CHUNK_SIZE) + DEFAULT_CHUNK_SIZE > totalSize) {
			size = totalSize - (chunkIndex * DEFAULT_CHUNK_SIZE);
		}
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream(size);
			byte[] buffer = new byte[512];
			int len = 0;
			int total = 0;
			// Reads in 512-byte steps until size bytes arrive or the stream ends; the stream
			// position carries over to the next chunk.
			while (total < size) {
				len = in.read(buffer, 0, buffer.length);
				if (len == -1) {
					break;
				}
				bo.write(buffer, 0, len);
				total += len;
			}
			bo.flush();
			chunkData = bo.toByteArray();
		} catch (final Exception ex) {
			// A read failure is only logged; the request below is still built with whatever
			// chunkData holds at that point.
			DebugLog.logThrowable(ex, 1048576L, (byte) 8);
		}
		this.chunkUpload = new LogUploadRequest(this.transport, this.uploadName, chunkIndex, chunkCount, chunkData,
			chunkIndex * DEFAULT_CHUNK_SIZE, size, this, this.listener);
		if (Config.DEBUG) {
			DebugLog.logString("Uploading Chunk " + chunkIndex, 1048576L, (byte) 8);

		}
	}

	private static final int DEFAULT_CHUNK_SIZE = 10 * 1024;

	private boolean inProgress = false;
	private UploadListener listener;
	private NetworkSession transport;
	private InputStream in;
	private String uploadName;
	private int chunkIndex;
	private int chunkCount;
	private byte[] chunkData;
	private LogUploadRequest chunkUpload;
	private int totalSize;

}
