// Part of the server stand-in (see MedicalServer).
package server;

class LibraryRoutes {

	static void register(MedicalServer s) {
	}
}
