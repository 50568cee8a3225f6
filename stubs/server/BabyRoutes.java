// Part of the server stand-in (see MedicalServer).
package server;

class BabyRoutes {

	static void register(MedicalServer s) {
	}
}
