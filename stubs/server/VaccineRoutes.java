// Part of the server stand-in (see MedicalServer).
package server;

class VaccineRoutes {

	static void register(MedicalServer s) {
	}
}
