// Part of the server stand-in (see MedicalServer).
package server;

class QaRoutes {

	static void register(MedicalServer s) {
	}
}
