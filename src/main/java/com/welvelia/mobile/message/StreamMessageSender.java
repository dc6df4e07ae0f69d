package com.welvelia.mobile.message;

import android.util.Log;

import com.welvelia.common.utils.CommonTools;
import com.welvelia.libraries.message.format.CommandMessage;
import com.welvelia.libraries.message.format.MessageType;
import com.welvelia.libraries.message.format.StreamMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class define the sender for messages which sends stream data.
 */
public final class StreamMessageSender extends AsyncMessageSender
{

    public StreamMessageSender (String ip, int port)
    {
        super (ip, port);
    }

    /**
     * Writes the given stream to the socket, then closes the stream and the socket.
     */
    private void sendStream (DataInputStream dataInput)
    {

        Log.d ("TAG.welvelia.StreamMessageSender", "sendStreamData");
        // A null stream sends no data and leaves the socket open.
        if (dataInput != null)
        {

            DataOutputStream dataOutputStream = null;

            // Errors are logged and thrown on (unchecked, as send() declares none), so the caller
            // of send() learns that the transfer failed.
            try
            {
                // Create the output stream to the device.
                dataOutputStream = new DataOutputStream (socket.getOutputStream ());

                // Create buffer.
                byte[] buffer = new byte[8388608];
                // read never returns more than the buffer length (8388608 bytes, 8 MiB), so each
                // written chunk is exactly len bytes.
                int len = 0;
                int index = 0;
                // Read data from the stream.
                while ( (len = dataInput.read (buffer)) != -1)
                {
                    // Create buffer for stream through the buffer length.
                    byte[] sendBuffer = new byte[len >= 8388608 ? 8388608
                             : len];

                    // Copy data from the buffer to the sending buffer.
                    System.arraycopy (buffer, 0, sendBuffer, 0, sendBuffer.length);

                    // Write data into the data output stream.
                    dataOutputStream.write (sendBuffer);

                    // Write data.
                    dataOutputStream.flush ();

                    // Log for management.
                    Log.d ("TAG.welvelia.StreamMessageSender", "No." + (++index) + " package added to queue.");
                    Log.d ("TAG.welvelia.StreamMessageSender", "Length=" + len);

                }

                // read stream finish
                Log.d ("TAG.welvelia.StreamMessageSender", "Stream finished.");
            }
            catch (IOException ioEx)
            {
                Log.e ("TAG.welvelia.StreamMessageSender", "发送流数据时出现IO错误，" + ioEx.getMessage ());
                CommonTools.printException ("TAG.welvelia.StreamMessageSender", ioEx, "");
                throw new RuntimeException ("发送流数据时出现IO错误", ioEx);
            }
            catch (Exception ex)
            {
                Log.e ("TAG.welvelia.StreamMessageSender", "发送流数据时出现未知错误，" + ex.getMessage ());
                CommonTools.printException ("TAG.welvelia.StreamMessageSender", ex, "");
                throw new RuntimeException ("发送流数据时出现未知错误", ex);
            }
            finally
            {
                // These closes run after success and after any error. An IOException from the
                // first close skips the later closes.
                try
                {
                    // The output stream is null when opening it failed.
                    if (dataOutputStream != null)
                    {
                        dataOutputStream.close ();
                    }
                    dataInput.close ();
                    socket.close ();
                }
                catch (IOException ioex)
                {
                    CommonTools.printException ("TAG.welvelia.StreamMessageSender", ioex, "");
                }
            }
        }
    }

    /**
     * It is supposed to send a stream though the connection to the terminal with
     * command.
     *
     * @param streamMessage the stream which to be sent, implemented by the
     *            provider.
     * @throws RuntimeException when writing the stream to the terminal or reading it failed.
     */
    public final void send (StreamMessage streamMessage)
    {
        // Stored on the inherited field first, because the copy below is built from it.
        this.commandMessage = streamMessage;

        // The copy keeps the command, id and body but marks the type as Stream; the passed
        // StreamMessage is not modified here.
        CommandMessage clone = new CommandMessage (commandMessage.getCommand ());
        clone.setMessageId (commandMessage.getMessageId ());
        clone.setMessageBody (commandMessage.getMessageBody ());
        clone.setMessageType (MessageType.Stream);

        Log.d ("TAG.welvelia.StreamMessageSender", "send messsage at port: " + port + " in hex: " + bytesToHexString (clone.toByteArray ()));

        // The command header must go out before the raw bytes. sendStream closes the socket, so
        // nothing more can be sent through this sender afterwards.
        sendCommandMessage (clone);
        sendStream (streamMessage.getStream ());
    }
}
