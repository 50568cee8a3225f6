// Part of the server stand-in (see MedicalServer).
package server;

class AccountRoutes {

	static void register(MedicalServer s) {
	}
}
