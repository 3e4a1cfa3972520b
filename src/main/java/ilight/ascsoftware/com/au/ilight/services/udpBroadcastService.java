/*
 * Finds a controller on the local Wi-Fi by sending "IASD" UDP broadcasts and listening for replies
 * on a background thread. onStartCommand sets shouldRestartSocketListen and starts the thread. The
 * thread calls broadcastAndListen until the flag is cleared or until 41 calls have run. Each call
 * makes 5 rounds of one send followed by a listen window of up to 4 seconds. A reply containing
 * "IP_" stores the server URL in settings and clears the flag, so the thread stops after its
 * current call. The socket field and the flag are shared with stopListen, which clears the flag
 * and closes the socket.
 */
package ilight.ascsoftware.com.au.ilight.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import ilight.ascsoftware.com.au.ilight.Constants;
import ilight.ascsoftware.com.au.ilight.iLightSettings;
import ilight.ascsoftware.com.au.ilight.models.iLightDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/*1. Need a socket listener that listens to UDPBroadcast in own thread */
public class udpBroadcastService extends Service {
    static final int PORT_NUMBER = 12107;    //The same port needs to be used in iZone device, don't change it
    static final String UDP_BROADCAST_MESSAGE = "IASD";
    /**
     * Shared between the listener thread and stopListen. Closing it from stopListen makes a
     * blocked receive throw, which ends the current call.
     */
    DatagramSocket socket;
    Thread UDPBroadcastThread;

    // Use a "run forever" flag to indicate.
    private volatile Boolean shouldRestartSocketListen = true;

    private void broadcastAndListen() throws Exception{
        byte[] message = UDP_BROADCAST_MESSAGE.getBytes();

        for (int i = 0; i < 5; i++)
        {
            try {
                byte[] recvBuf = new byte[15000];

                // The socket is closed at the end of each call, so the next call opens a new one
                // with broadcast enabled.
                if (socket == null || socket.isClosed()) {
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                }

                DatagramPacket packet = new DatagramPacket(message, message.length, getBroadcastAddress(), PORT_NUMBER);
                socket.send(packet);
                // receive overwrites this packet's address and port with the sender's, which is
                // how the sender IP is read below.
                DatagramPacket packetReceived = new DatagramPacket(recvBuf, recvBuf.length, InetAddress.getByName("0.0.0.0"), PORT_NUMBER);
                Log.e("UDP", "Waiting for UDP Broadcast");

                long timeout = 4000;
                long start = System.currentTimeMillis();
                while(System.currentTimeMillis() - start < timeout)
                {
                long now = System.currentTimeMillis();
                    // The remaining time is recalculated so that the whole window lasts 4 seconds
                    // however many replies arrive. For example, a reply at 1500 ms leaves a
                    // timeout of 2500 ms.
                    socket.setSoTimeout((int) (timeout - (now - start)));
                    try {
                        socket.receive(packetReceived);
                        String senderIpAddress = packetReceived.getAddress().getHostAddress();
                        String receivedMessage = new String(packetReceived.getData(), 0, packetReceived.getLength()).trim();
                        Log.e("UDP", "Got UDP Broadcast from " + senderIpAddress + ", message: " + receivedMessage);
                        // Sending a local broadcast to notify the app a udp broadcast has been received
                        broadcastIntent(senderIpAddress, receivedMessage);

                        // Listens again in the same window so that several devices can answer one
                        // broadcast.
                        continue;
                    } catch (SocketTimeoutException e) {
                        // Time's up
                        break;
                    }
                }

            } catch (Exception e) {
                throw e;
            }
        }

        socket.close();
    }

    InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        if (dhcp == null) {
            Log.d("iLight", "Could not get dhcp info");
            return null;
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        // DhcpInfo stores the first octet in the low byte, so the low byte goes into quads[0].
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    private void broadcastIntent(String senderIPv4, String receivedData)
    {
        if(receivedData.contains("IP_")){
            int indexOfMac = receivedData.indexOf("Mac_");
            String macString = receivedData.substring(indexOfMac + "Mac_".length(), receivedData.indexOf("IP_")-1);
            String ipAddr = receivedData.substring(receivedData.indexOf("IP_") + "IP_".length());

            boolean connectedZoneDevice = true;
            boolean connectedLightDevice = true;
            if(ipAddr.contains(","))
            {
                String connectedZoneDeviceStr = ipAddr.substring(ipAddr.indexOf(",")+1, ipAddr.lastIndexOf(","));
                String connectedLightDeviceStr = ipAddr.substring(ipAddr.lastIndexOf(",")+1);

                if(connectedZoneDeviceStr.equals("X"))
                    connectedZoneDevice = false;
                if(connectedLightDeviceStr.equals("X"))
                    connectedLightDevice = false;

                ipAddr = ipAddr.substring(0, ipAddr.indexOf(","));
            }
            else
                connectedLightDevice = false;

            iLightSettings settings = iLightSettings.getInstance();

            settings.setServerUrl("http://" + ipAddr);
            settings.setConnectedToDevice(true);

            if(connectedLightDevice)
            {
                iLightDevice device = new iLightDevice();
                device.setAirStreamDeviceUId(macString);
                device.setIpAddress(ipAddr);
                device.setDeviceName(macString);
                device.setConnectedToDevice(true);
                iLightSettings.getInstance().addDevice(device);
            }

            // Ends the thread's loop after the current broadcastAndListen call, which still runs
            // its remaining rounds.
            shouldRestartSocketListen =  false;
        }

        // Sent for every packet received, including packets without "IP_".
        Intent localIntent =
                new Intent(Constants.BROADCAST_ACTION)
                        // Puts the status into the Intent
                        .putExtra(Constants.EXTENDED_DATA_STATUS, Constants.STATE_HAM_FOUND);

        // Broadcasts the Intent to receivers in this app.
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    /**
     * Each call creates a new thread and replaces the UDPBroadcastThread field, so calling
     * onStartCommand again starts another thread alongside the first.
     */
    void startListenForUDPBroadcast() {
        try {
            UDPBroadcastThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    int maxLoops = 40;
                    try {
                        while (shouldRestartSocketListen)
                        {
                            broadcastAndListen();
                            count++;
                            // count is checked after it is incremented, so the loop stops after 41
                            // calls.
                            if(count > maxLoops)
                                shouldRestartSocketListen = false;
                        }
                    } catch (Exception e) {
                        Log.i("UDP", "no longer listening for UDP broadcasts cause of error " + e.getMessage());
                        // Waits one listen window first, so a lasting error such as no
                        // Wi-Fi does not restart the thread over and over at once
                        try {
                            Thread.sleep(4000);
                        } catch (InterruptedException interrupted) {
                            // Tries again at once
                        }
                        // The new thread starts its count at zero. If stopListen caused the error,
                        // the flag is already false and the new thread exits without sending.
                        startListenForUDPBroadcast();
                    }
                }
            });
            UDPBroadcastThread.start();
        } catch (IllegalThreadStateException e) {
            // Thread could not be started; ignored
        }
    }

    void stopListen() {
        shouldRestartSocketListen = false;
        if (socket != null)
            socket.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        stopListen();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Need to be true to allow the service to loop until a successful connection has been made
        shouldRestartSocketListen = true;

        startListenForUDPBroadcast();
        Log.i("UDP", "Service started");
        // START_STICKY lets the system recreate the service after it is killed, and onStartCommand
        // then sets the flag again.
        return START_STICKY;
    }
}
