/*
 * Finds the device's own IPv4 address by scanning its network interfaces.
 */
package aym.util.network;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络相关的工具类
 */
public class NetWorkHelper {

	/**
	 * 取本机第一个非回环的IPv4地址（移动网络下使用），取不到时返回null
	 */
	public static String GetHostIp() {
		// Returns the first address that is not loopback and is 4 bytes long (IPv4), in
		// enumeration order. Any exception, or finding no such address, gives null.
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
