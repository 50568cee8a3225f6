// Part of the server stand-in (see MedicalServer).
package server;

class DiscoveryRoutes {

	static void register(MedicalServer s) {
	}
}
