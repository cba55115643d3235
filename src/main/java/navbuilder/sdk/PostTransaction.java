/*
 * Thread that batches named mux packets into an in-memory buffer and sends them in one HTTP
 * exchange for an AbstractRequestQueue. The constructor writes an "iden!" packet first and send
 * appends more; run may post only once, calling doPost, which writes the whole buffer and reads
 * back postCount replies through a MessageReader, adding each resulting task as a listener on the
 * queue. Any NBException fails every request on the queue through failAll.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class PostTransaction extends Thread implements Sender {

	private AbstractRequestQueue transaction; //要求のキュー
	/**
	 * Set when run begins; from then on send and a second run throw IllegalStateException.
	 */
	private boolean ready; //送信済みかチェック
	private MuxWriter writer; //多重化された信号を書き込む
	private ByteArrayOutputStream buffer;
	private long startTime;
	/**
	 * Number of reply elements doPost reads back: one per send, plus one for the identity packet
	 * when resendPending was set.
	 */
	private int postCount;
	/**
	 * Set only outside fallback mode, so the identity packet is counted exactly once, at post
	 * time.
	 */
	private boolean resendPending = false;

	PostTransaction(AbstractRequestQueue abstractrequestqueue1) {
		transaction = abstractrequestqueue1;
		buffer = new ByteArrayOutputStream();
		writer = new MuxWriter(buffer);
		try {
			// Written first, so the identity packet precedes every packet added by send.
			writer.writeNamedMuxPacket("iden!", abstractrequestqueue1.getBody());
			if(!NbContext.getInstance().isFallback()) resendPending = true;
		} catch(SerializationException serializationexception) {
			// A serialization failure fails every request on the queue at once, yet the object is
			// still constructed.
			reportError(new NBException(98, serializationexception));
		}
		ready = false;
		startTime = System.currentTimeMillis();
	}

	private void reportError(NBException nbexception) {
		if(Config.smsDebug) {
			String s;
			if(nbexception != null) {
				s = TextUtil.nullToText(nbexception.toString()) + " " + TextUtil.nullToText(nbexception.getMessage()); //トランザクションエラー
				TrafficLogger.logSearchEvent(s, "post", "HTTPNetwork.java", 615);
			} else {
				s = "No Message"; //エラーメッセージなし
				TrafficLogger.logSearchEvent(s, "post", "HTTPNetwork.java", 615);
			}
		}
		// failAll runs while holding the queue's lock.
		synchronized(transaction) {
			transaction.failAll(nbexception);
		}
	}

	private void doPost() throws NBException {
		InputStream inputstream = null;
		OutputStream outputstream = null;
		StreamConnection httpconnection = null;
		// Snapshot of every packet written so far; the buffer is emptied so the same bytes are not
		// kept for reuse.
		byte body[] = buffer.toByteArray();
		buffer.reset();
		try {
			ConnectionFactory3 connectionfactory = transaction.getConnection(); //参照する
			//再送準備できているか
			if(resendPending) {
				//送信カウントを加算
				postCount++;
				// Cleared so a repeated doPost does not count the identity packet again.
				resendPending = false;
			}
			//送信カウントをプロパティに設定
			transaction.getProperties().setProperty("1", String.valueOf(postCount));
			//接続を開く
			httpconnection = connectionfactory.openConnection(transaction.getServerInfo());
			try {
				//出力ストリーム
				outputstream = httpconnection.openOutputStream();
				//出力を書き込む
				outputstream.write(body);
			} catch(IOException ex) {
				// Write failures map to code 2005, read and stream failures to 2006, and
				// unreadable reply elements to 2.
				throw new NBException(2005, ex);
			}
			try {
				//入力ストリームを開く
				inputstream = httpconnection.openInputStream();
				//データストリームに格納
				DataStream datastream = new DataStream(inputstream);
				//メッセージストリームにデータストリームを格納
				MessageReader reader = new MessageReader(transaction, datastream);
				//送信カウントの数だけ処理を行う
				for(int i = 0; i < postCount; i++)
				{
					// Reads exactly postCount elements in order and registers each task with the
					// queue.
					AsyncTask2 task = null;
					try {
						//メッセージリーダから読み出す
						task = reader.readElement();
					} catch(SerializationException serializationexception) {
						//ログをだす
						transaction.log.warn("Transaction.do_post(): StreamException caught.");
						throw new NBException(2, serializationexception);
					}
					transaction.addListener(task);
				}
			} catch(IOException ex) {
				throw new NBException(2006, ex);
			}

		} catch(IOException ex) {
			// Reached only for IOExceptions raised while getting or opening the connection, which
			// become code 2003.
			if(Config.DEBUG) {
				ex.printStackTrace();
			}
			if(Config.smsDebug) {
				String s = startTime + " " + TextUtil.nullToText(ex.toString()) + " " + TextUtil.nullToText(ex.getMessage()); //トランザクションの開始エラーストリーム出力
				TrafficLogger.logSearchEvent(s, "post", "HTTPNetwork.java", 615);
			}
			throw new NBException(2003, ex);
		} finally {
			// Each close is attempted on its own and its errors are ignored, so one failure does
			// not keep the others open.
			if(inputstream != null) {
				try {
					inputstream.close(); //入力ストリームを閉じる
				} catch(Throwable throwable) {
				}
			}
			if(outputstream != null) {
				try {
					outputstream.close(); //出力ストリームを閉じる
				} catch(Throwable throwable1) {
				}
			}
			//コネクションを閉じる
			if(httpconnection != null) {
				try {
					httpconnection.close();
				} catch(Throwable throwable2) {
				}
			}
		}
	}

	/**
	 * Appends one named packet to the pending body and counts it as one expected reply.
	 */
	public final int send(String s, byte data[]) throws SerializationException {
		//送信済みかどうかの判定
		if(ready) {
			throw new IllegalStateException("can't output on ready txn"); //トランザクションの状態
		} else {
			int i = writer.writeNamedMuxPacket(s, data);
			postCount++;
			return i;
		}
	}

	//キャンセル処理(何もしない)
	public final void cancel() {
	}

	/**
	 * Runs the post once. NBExceptions fail the queue, any other Throwable goes to
	 * NbContext.notifyError, and the writer and buffer are always released.
	 */
	public final void run() {
		try {
			if (ready) {
				throw new IllegalStateException("can't post ready txn");
			}
        	ready = true;
			NBException nbexception = null;
			try {
				doPost();
			} catch(NBException nbexception1) {
				nbexception = nbexception1;
			}
			if(nbexception != null) {
				reportError(nbexception);
			}
		} catch(Throwable throwable) {
			NbContext.getInstance().notifyError(throwable);
		} finally {
			if(writer != null) {
				try {
					writer.close();
				} catch(Throwable throwable1) {
				}
			}
			writer = null;
			buffer = null;
		}
	}
}
