// Part of the server stand-in (see MedicalServer).
package server;

class GrowthRoutes {

	static void register(MedicalServer s) {
	}
}
