/*
 * String keys for a network package's id, name, description, price and operator; the price literal
 * is NetPkgPrice, shorter than its constant name.
 */
package com.welvelia.common.device;

public class NetPackageInfoKeys {
		public static final String NET_PACKAGE_ID ="NetPackageId";
		public static final String NET_PACKAGE_NAME = "NetPackageName";
		public static final String NET_PACKAGE_DESC = "NetPackageDesc";
		public static final String NET_PACKAGE_PRICE = "NetPkgPrice";
		public static final String NET_OPERATOR = "NetOperator";
}
