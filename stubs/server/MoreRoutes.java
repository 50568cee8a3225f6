// Part of the server stand-in (see MedicalServer).
package server;

class MoreRoutes {

	static void register(MedicalServer s) {
	}
}
