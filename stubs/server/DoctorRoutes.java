// Part of the server stand-in (see MedicalServer).
package server;

class DoctorRoutes {

	static void register(MedicalServer s) {
	}
}
