/*
 * Sends one request over a new TCP connection and reads back a reply whose first four characters
 * give, in decimal, the length of the body after them. Both methods are synchronized on the
 * instance, so calls on one object run one at a time, and each opens and closes its own socket in
 * a finally block. send returns the reply as bytes, while sendRetString returns it as text decoded
 * with the platform default charset.
 */
package com.obvalia.plugin.net;

import com.obvalia.plugin.utils.ISOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * Socket操作
 * */
public class MySocket {
	public synchronized ByteBuffer send(String address, int port, int timeOut,
			byte[] sndBuffer) throws IOException {
		Socket socket = new Socket();
		try {
			// timeOut is in milliseconds and bounds each read; connect below is called without a
			// timeout, so this limit does not cover connecting.
			socket.setSoTimeout(timeOut);
			socket.setTcpNoDelay(true);

			socket.connect(new InetSocketAddress(address, port));

			// 消息发送
			if (sndBuffer == null) {
				return null;
			}

			// 请求发送,仅发送一次
			boolean sended = false;
			// The body runs once: a successful write sets sended, and a failed one leaves by
			// throwing an IOException with a fixed message in place of the original.
			while (!sended) {
				try {
					OutputStream os = socket.getOutputStream();
					os.write(sndBuffer, 0, sndBuffer.length);
					os.flush();
					sended = true;
				} catch (IOException e) {
					// 数据发送异常
					throw new IOException("数据发送异常！");
				}
			}

			// 读取返回数据
			byte[] buffer = new byte[4096]; // 单次读取最大长度4K
			InputStream is = socket.getInputStream();
			int readable = is.read(buffer, 0, 4096);
			ISOUtil.log("@@@@ readable = " + readable);
			String getStr = new String(buffer);
			ISOUtil.log("@@@@getStr is " + getStr);
			// The first four characters are taken as the decimal length of the body, not counting
			// the prefix itself.
			String msgLen = getStr.substring(0, 4);
			// The test compares text, so a zero-padded prefix never matches: for 54 bytes starting
			// "0050", "0050" differs from "50", and the else branch parses 50 and skips its loop
			// because 54 already equals 50 plus 4.
			if (msgLen.equals(String.valueOf(readable - 4))) {
				ISOUtil.log("@@@@@ read end");
				 return ByteBuffer.wrap(buffer, 0, readable);
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(new String(buffer, 0, readable));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(buffer, 0, readable);
				// readable counts the header bytes too, while msgLen does not. The loop therefore
				// runs until total bytes reach the stated length plus four.
				while (readable < Integer.parseInt(msgLen) + 4) {
					// Each pass reads up to 4096 more bytes into the same buffer and adds them to
					// the running total.
					int readableTmp = is.read(buffer, 0, 4096);
					readable += readableTmp;
					sb.append(new String(buffer, 0, readableTmp));
					bos.write(buffer, 0, readableTmp);
				}
					ISOUtil.log("@@@@@ sb.tostring =" + sb.toString());

				ISOUtil.log("@@@@readable is " + readable);
				// The buffer holds only the last chunk read, while readable is the running total.
				// A multi-chunk reply is fully kept in bos.
				return ByteBuffer.wrap(bos.toByteArray());
			}
		} finally {
			// Closes the socket on every exit, including the early null return and any thrown
			// exception.
			if (socket != null && !socket.isClosed()) {
				socket.close();
			}
		}
	}
	/*
	 * send方法的重载，只返回string类型的报文(带长度，和指针buffer[大小为4096的]send方法等效)
	 * 
	 */
	public synchronized String sendRetString(String address, int port, int timeOut,
			byte[] sndBuffer) throws IOException {
		// Same exchange as send, but the reply comes back as a String with the four-character
		// prefix still at its start.
		Socket socket = new Socket();
		try {
			socket.setSoTimeout(timeOut);
			socket.setTcpNoDelay(true);

			socket.connect(new InetSocketAddress(address, port));

			// 消息发送
			if (sndBuffer == null) {
				return null;
			}

			// 请求发送,仅发送一次
			boolean sended = false;
			while (!sended) {
				try {
					OutputStream os = socket.getOutputStream();
					os.write(sndBuffer, 0, sndBuffer.length);
					os.flush();
					sended = true;
				} catch (IOException e) {
					// 数据发送异常
					throw new IOException("数据发送异常！");
				}
			}

			// 读取返回数据
			byte[] buffer = new byte[4096]; // 单次读取最大长度4K
			InputStream is = socket.getInputStream();
			int readable = is.read(buffer, 0, 4096);
			ISOUtil.log("@@@@ readable = " + readable);
			// This decodes all 4096 bytes; a single-read reply is returned from only the bytes
			// read.
			String getStr = new String(buffer);
			ISOUtil.log("@@@@getStr is " + getStr);
			String msgLen = getStr.substring(0, 4);
			if (msgLen.equals(String.valueOf(readable - 4))) {
				ISOUtil.log("@@@@@ read end");
				ByteBuffer.wrap(buffer, 0, readable);
				return new String(buffer, 0, readable);
			} else {
				// A reply that takes several reads is gathered only as text, with each chunk
				// decoded on its own before it is appended.
				StringBuffer sb = new StringBuffer();
				sb.append(new String(buffer, 0, readable));
				while (readable < Integer.parseInt(msgLen) + 4) {
					int readableTmp = is.read(buffer, 0, 4096);
					readable += readableTmp;
					sb.append(new String(buffer, 0, readableTmp));
				}
					ISOUtil.log("@@@@@ sb.tostring =" + sb.toString());

				ISOUtil.log("@@@@readable is " + readable);
				getStr = sb.toString();
				return getStr;
			}
		} finally {
			if (socket != null && !socket.isClosed()) {
				socket.close();
			}
		}
	}

}
