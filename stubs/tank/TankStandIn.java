package tank;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * A plain stand-in for the tank, a Bluetooth device that is not rebuilt here. Under Robolectric
 * the socket the app opens is a shadow; this plays the tank's end of it. It sends packets as the
 * tank frames them (0x55, length, 0x00, command, two sequence bytes, payload, checksum), one packet
 * per read of the app, and reads all the app writes, decoding each 0x43 control frame. When the
 * app has closed the socket, it closes its end, as a link going down would.
 */
public final class TankStandIn {

	/** One 0x43 control frame as the tank decoded it. */
	public static final class Frame {
		public final int control;
		public final int sequence;
		public final boolean checksumOk;

		Frame(byte[] packet) {
			control = packet[8] & 0xFF;
			sequence = Integer.parseInt(String.format("%02X", packet[5]));
			checksumOk = checksum(packet) == packet[packet.length - 1];
		}
	}

	private final BluetoothSocket socket;
	private final OutputStream toApp;
	private final InputStream fromApp;
	private final BlockingQueue<byte[]> outbox = new LinkedBlockingQueue<byte[]>();
	private volatile boolean open = true;
	/** Every packet the app wrote, in order. */
	public final List<byte[]> packets = new CopyOnWriteArrayList<byte[]>();
	/** The control frames among them. */
	public final List<Frame> frames = new CopyOnWriteArrayList<Frame>();
	/** The next packet's sequence number; its second byte carries it as two decimal digits. */
	public int sequence = 0;

	public TankStandIn(BluetoothSocket socket) {
		this.socket = socket;
		toApp = shadowOf(socket).getInputStreamFeeder();
		fromApp = shadowOf(socket).getOutputStreamSink();
		start(new Runnable() {
			public void run() {
				feed();
			}
		});
		start(new Runnable() {
			public void run() {
				read();
			}
		});
	}

	private static void start(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	/** The byte that makes bytes 1 to the last sum to 0. */
	static byte checksum(byte[] packet) {
		int sum = 0;
		for (int i = 1; i < packet.length - 1; i++)
			sum += packet[i];
		return (byte) -sum;
	}

	/** Queues one packet with the next sequence number. */
	public void send(int command, byte... payload) {
		byte[] packet = new byte[7 + payload.length];
		packet[0] = 0x55;
		packet[1] = (byte) (4 + payload.length);
		packet[3] = (byte) command;
		packet[5] = (byte) Integer.parseInt(String.valueOf(sequence++ % 100), 16);
		System.arraycopy(payload, 0, packet, 6, payload.length);
		packet[packet.length - 1] = checksum(packet);
		outbox.add(packet);
	}

	/** The 0x42 packet that marks the link connected. */
	public void handshake() {
		send(0x42, new byte[2]);
	}

	/** A 0x41 packet: the app may send one control frame. */
	public void credit() {
		send(0x41);
	}

	/** Ends the link. */
	public void close() {
		open = false;
	}

	private void feed() {
		boolean connected = false;
		try {
			while (open) {
				if (socket.isConnected())
					connected = true;
				else if (connected)
					break; // the app closed the socket
				byte[] packet = outbox.poll(20, TimeUnit.MILLISECONDS);
				if (packet == null)
					continue;
				toApp.write(packet);
				toApp.flush();
				// the app reads one packet at a time
				while (open && socket.getInputStream().available() > 0)
					Thread.sleep(5);
			}
		} catch (IOException | InterruptedException e) {
			// the app's end is gone
		} finally {
			try {
				toApp.close();
			} catch (IOException e) {
			}
		}
	}

	private void read() {
		try {
			int start;
			while ((start = fromApp.read()) >= 0) {
				if (start != 0x55)
					continue;
				int length = fromApp.read();
				byte[] packet = new byte[length + 3];
				packet[0] = 0x55;
				packet[1] = (byte) length;
				for (int i = 2; i < packet.length; i++)
					packet[i] = (byte) fromApp.read();
				if (packet[3] == 0x43)
					frames.add(new Frame(packet));
				packets.add(packet);
			}
		} catch (IOException e) {
			// the app's writer is gone
		}
	}
}
