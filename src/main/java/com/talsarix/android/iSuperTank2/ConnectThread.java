/*
 * Runs the Bluetooth link on its own thread. It creates and connects a socket through
 * BluetoothSocketFactory, then publishes the socket and its streams in BluetoothChat's static
 * fields. It then reads packets until an exception. Each read is turned into an uppercase hex
 * string: characters 6–7 give a command byte and characters 8–11 a sequence field. Replies are
 * built as hex, converted to bytes and given a checksum by AppUtils.fillChecksum. Command 0x42
 * marks the link connected and sends handler message 3, and 0x41 adds a send credit that
 * ControlSendTask spends.
 */
package com.talsarix.android.iSuperTank2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Message;

import java.io.IOException;

final class ConnectThread extends Thread {

	final BluetoothChat chat;
	
	private BluetoothSocket socket;
	private BluetoothDevice device;

	public ConnectThread(BluetoothChat bluetoothChat, BluetoothDevice bluetoothDevice) {
		this.chat = bluetoothChat;
		device = bluetoothDevice;
	}

	/**
	 * Closes the socket stored by run; any exception, including one from a socket not yet set, is
	 * swallowed by the empty catch.
	 */
	public void closeSocket() {
		try {
			socket.close();
		} catch (Exception exception) {
		}
	}

	public void run() {
		try {
			BluetoothChat.socket = BluetoothSocketFactory.createSocket(device, 1);
			BluetoothChat.socket.connect();
		} catch (IOException e) {
			BluetoothChat.isConnected = false;
			BluetoothChat.isConnecting = false;
			BluetoothChat.retryDue = false;
			e.printStackTrace();
		}
		socket = BluetoothChat.socket;

		try {
			BluetoothChat.inputStream = socket.getInputStream();
			BluetoothChat.outputStream = socket.getOutputStream();
		} catch (Exception e) {
			BluetoothChat.isConnected = false;
			BluetoothChat.isConnecting = false;
			BluetoothChat.retryDue = false;
			e.printStackTrace();
		}

		// Each read fills at most 2048 bytes, and only the count returned by read is hex-encoded,
		// so a 5-byte packet gives a 10-character string; at end of stream read gives -1 and new
		// StringBuffer(-1) throws, which leaves the loop through the catch below.
		byte buffer[] = new byte[2048];

		try {
			String data;
			// answer each received packet according to its command byte
			do {
				data = null;

				String received = AppUtils.bytesToHex(buffer, BluetoothChat.inputStream.read(buffer));
				
				// Characters 6–7 are the fourth byte, used as the command; on a shorter packet
				// data stays null, so no branch below matches.
				if(received.length()> 7){
					data =  received.substring(6, 8);
				}
				
				String dataSeq = null;
				// Characters 8–11 are bytes five and six, echoed back inside most replies.
				if(received.length()> 11){
					dataSeq = received.substring(8, 12);
				}
				
				String sendText = "";
				
				if("38".equals(data)){
					sendText = "55060002"+dataSeq+"003800";
				}
				
				if("4B".equals(data)){
					sendText = "550D004C"+dataSeq+"000000000000FF73FF48";
				}
				
				if("39".equals(data)){
					// Takes the 18 hex characters (9 bytes) after the first "000207" and decodes
					// them as text; characters 4–7 of that text decide isSafe.
					int firm = received.indexOf("000207");
					String info = received.substring(firm+6, firm+24);
					String result = new String(AppUtils.hexToBytes(info));
					String model = result.substring(4, 8);
					if("S107".equals(model)){
						BluetoothChat.isSafe = true;
					}else{
						BluetoothChat.isSafe = false;
					}
					// The second byte is the counted payload's hex length halved, written with
					// Integer.toHexString; the string actually sent ends with one more "00" byte
					// than the counted one, and fillChecksum overwrites that last byte.
					sendText = "55"+Integer.toHexString(("003A"+dataSeq+"0A0300000003000100040002000104000200040400020005040002000604000200070400020009040004000103000500").length()/2)+"003A"+dataSeq+"0A030000000300010004000200010400020004040002000504000200060400020007040002000904000400010300050000";
				}

				if("3B".equals(data)){
					// Command 0x3B gets two replies: this one is written at once, and the generic
					// write at the bottom then sends sendText.
					byte[] reply3B = AppUtils.fillChecksum(AppUtils.hexToBytes("5505003C" + dataSeq+"0000"));
					BluetoothChat.outputStream.write(reply3B);
					BluetoothChat.outputStream.flush();
					sendText ="55040014001000";
				}
				 
				if("42".equals(data)){
					 // commandBuffer keeps bytes five to eight of this packet (characters 8–15),
					 // then the current controlState byte, then a trailing 00.
					 byte[] state = {BluetoothChat.controlState};
					 BluetoothChat.commandBuffer = new StringBuffer()
								.append("55070043")
								.append(received.substring(8,16))
								.append(AppUtils.bytesToHex(state, state.length))
								.append("00");
					 BluetoothChat.sequenceBuffer = new  StringBuffer()
								.append("00");
					 sendText = "55060002"+dataSeq+"004200";
					 // Marks the link live; ControlSendTask sends only while isConnected is true
					 // and outputStream is set.
					 BluetoothChat.isConnected = true;
					 BluetoothChat.isConnecting = false;
					 Message message = new Message();
					 message.what = 3;
					 BluetoothChat.handler.sendMessage(message);
				 }
				 if("41".equals(data)){
					 // sendCredits is shared with ControlSendTask's timer thread, so both sides
					 // change it under the class lock.
					 synchronized (BluetoothChat.class) {
						 BluetoothChat.sendCredits++;
					 }
				 }
				 if("18".equals(data)){
					 sendText="55050019"+dataSeq+"0000";
				 }
				 if("15".equals(data)){
					 sendText = "55060002"+dataSeq+"001500";
					 // Every seventh 0x15 packet also gets a separate reply and a different
					 // sendText, and the count restarts at 0; counts 1 to 6 send only the short
					 // acknowledgement.
					 BluetoothChat.connectStatus++; //每7次清零
					 if(BluetoothChat.connectStatus == 7){
						 byte[] reply15 = AppUtils.fillChecksum(AppUtils.hexToBytes("55050016" + dataSeq +"0000"));
						 BluetoothChat.outputStream.write(reply15);
						 BluetoothChat.outputStream.flush();
						 sendText = "55190017" + dataSeq + "61ABFDC9FB80471DCE474049C95154CA3B70E15D0100";
						 BluetoothChat.connectStatus = 0;
					 }
				 }
				 
				 // Commands without a branch leave sendText empty, so nothing is written for them.
				 if(!"".equals(sendText) && sendText != null){
					 byte[] reply = AppUtils.fillChecksum(AppUtils.hexToBytes(sendText));
					 BluetoothChat.outputStream.write(reply);
					 BluetoothChat.outputStream.flush(); 
				 }
			} while (true);
		} catch (Exception e) {
			// Message 2 is the same code ControlSendTask sends while disconnected and not
			// connecting.
			Message message = new Message();
			message.what = 2;
			BluetoothChat.handler.sendMessage(message);
			BluetoothChat.isConnected = false;
			BluetoothChat.isConnecting = false;
			BluetoothChat.retryDue = false;
			e.printStackTrace();
		}
	}

}
