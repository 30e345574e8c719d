/*
 * Each test starts the app and drives it through the tank object on its Bluetooth socket, checking
 * the connection label, the control frames the app writes, the exact reply to each tank command,
 * and the sequence counter in BluetoothChat's static command buffer. The tank records the app's
 * packets on another thread. Checks therefore wait for the expected count, then pause briefly and
 * assert the exact size so that an extra packet fails the test.
 */
package com.talsarix.android.iSuperTank2;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.List;

import tank.TankStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 2 and 3: the link to the tank and its protocol. */
public class TankLinkTest extends AppTest {

	@Test
	public void autoConnectsToThePairedTankAndShowsTheLinkEnding() {
		launch();
		connectTank();
		assertEquals(chat.getString(R.string.title_connected), BluetoothChat.connectedLabel.getText());

		tank.close();
		// The label is checked only after the app's connected flag has dropped.
		waitFor(() -> !BluetoothChat.isConnected);
		idle();
		assertEquals(chat.getString(R.string.title_not_connected), BluetoothChat.connectedLabel.getText());
	}

	@Test
	public void eachCreditBringsOneControlFrame() throws InterruptedException {
		launch();
		connectTank();
		BluetoothChat.controlState = 0x45;
		tank.credit();
		// Connecting already yields one frame, so one credit must raise the count to exactly two.
		waitFor(() -> tank.frames.size() == 2);
		// The pause confirms that a single credit brings no second frame.
		Thread.sleep(200);
		assertEquals(2, tank.frames.size());
		TankStandIn.Frame frame = tank.frames.get(1);
		assertEquals(0x45, frame.control);
		// Consecutive frames carry consecutive sequence numbers.
		assertEquals(tank.frames.get(0).sequence + 1, frame.sequence);
		assertTrue(frame.checksumOk);
	}

	/**
	 * Prints each byte as two uppercase digits, so bytes 0x55 and 0x06 give "5506" and whole
	 * replies compare as strings.
	 */
	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes)
			text.append(String.format("%02X", b));
		return text.toString();
	}

	/** The tank sends one packet with sequence bytes 00 05; returns the app's replies. */
	private List<byte[]> replies(int count, int command, byte... payload) throws InterruptedException {
		int before = tank.packets.size();
		tank.sequence = 5;
		tank.send(command, payload);
		waitFor(() -> tank.packets.size() >= before + count);
		Thread.sleep(50);
		assertEquals(before + count, tank.packets.size());
		// The slice holds only the replies written after the tank's packet.
		return tank.packets.subList(before, before + count);
	}

	private String reply(int command, byte... payload) throws InterruptedException {
		return hex(replies(1, command, payload).get(0));
	}

	@Test
	public void answersEachTankPacketByItsCommand() throws InterruptedException {
		launch();
		answer();
		assertEquals("5506000200050038BB", reply(0x38));
		assertEquals("550D004C0005000000000000FF73FF31", reply(0x4B));
		assertEquals("55050019000500DD", reply(0x18));
		assertEquals("5534003A00050A03000000030001000400020001040002000404000200050400020006040002"
				+ "0007040002000904000400010300050027", reply(0x39, "\0\2\7V1.0S107X".getBytes()));
		// The 0x39 payload alone decides isSafe.
		assertTrue(BluetoothChat.isSafe);
		reply(0x39, "\0\2\7V1.0A200X".getBytes());
		assertFalse(BluetoothChat.isSafe);

		List<byte[]> flight = replies(2, 0x3B);
		assertEquals("5505003C000500BA", hex(flight.get(0)));
		assertEquals("550400140010D8", hex(flight.get(1)));

		// Six 0x15 packets each get one reply, the seventh gets two, and the next returns to one.
		for (int i = 1; i < 7; i++)
			assertEquals("5506000200050015DE", reply(0x15));
		List<byte[]> seventh = replies(2, 0x15);
		assertEquals("55050016000500E0", hex(seventh.get(0)));
		assertEquals("55190017000561ABFDC9FB80471DCE474049C95154CA3B70E15D015A", hex(seventh.get(1)));
		assertEquals("5506000200050015DE", reply(0x15));
	}

	@Test
	public void sequenceNumberWrapsFrom99To00() {
		// An in-memory stream lets sendCommand write without a link.
		BluetoothChat.outputStream = new ByteArrayOutputStream();
		BluetoothChat.commandBuffer = new StringBuffer("55070043009800000000");
		BluetoothChat.sequenceBuffer = new StringBuffer("00");
		// Each call raises the sequence pair by one decimal step, so 0098 becomes 0099, then 0000,
		// then 0001, and the control byte 03 fills the ninth pair.
		BluetoothChat.sendCommand((byte) 3);
		assertEquals("55070043009900000300", BluetoothChat.commandBuffer.toString());
		BluetoothChat.sendCommand((byte) 3);
		assertEquals("55070043000000000300", BluetoothChat.commandBuffer.toString());
		BluetoothChat.sendCommand((byte) 3);
		assertEquals("55070043000100000300", BluetoothChat.commandBuffer.toString());
	}
}
