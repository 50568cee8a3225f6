// Part of the server stand-in (see MedicalServer).
package server;

class BookingRoutes {

	static void register(MedicalServer s) {
	}
}
