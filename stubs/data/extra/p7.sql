-- Seat availability (issue 7): the berths each train offers per class and quota on one run, and the
-- berths already booked on the run that starts doj_offset days from the server's today (no row: none
-- booked). A run with more bookings than berths has the rest on the waiting list.
CREATE TABLE seat_quota (tno TEXT NOT NULL, class TEXT NOT NULL, quota TEXT NOT NULL, berths INTEGER NOT NULL);
CREATE TABLE seat_booking (tno TEXT NOT NULL, class TEXT NOT NULL, quota TEXT NOT NULL, doj_offset INTEGER NOT NULL,
  booked INTEGER NOT NULL);

INSERT INTO seat_quota VALUES
 ('12951', '1A', 'GN', 18), ('12951', '2A', 'GN', 40), ('12951', '3A', 'GN', 120), ('12951', '3A', 'TQ', 30),
 ('12951', '3A', 'LD', 6), ('12951', '2A', 'TQ', 10), ('12951', '3A', 'SS', 12),
 ('12952', '1A', 'GN', 18), ('12952', '2A', 'GN', 40), ('12952', '3A', 'GN', 120), ('12952', '3A', 'TQ', 30),
 ('12009', 'CC', 'GN', 300), ('12009', 'EC', 'GN', 50), ('12009', 'CC', 'TQ', 60),
 ('12301', '1A', 'GN', 20), ('12301', '2A', 'GN', 45), ('12301', '3A', 'GN', 130), ('12301', '3A', 'TQ', 32),
 ('12002', 'CC', 'GN', 400), ('12002', 'EC', 'GN', 60),
 ('12622', '2A', 'GN', 40), ('12622', '3A', 'GN', 110), ('12622', 'SL', 'GN', 400), ('12622', 'SL', 'TQ', 90),
 ('12839', '2A', 'GN', 36), ('12839', '3A', 'GN', 100), ('12839', 'SL', 'GN', 420);

INSERT INTO seat_booking VALUES
 ('12951', '3A', 'GN', 1, 126), ('12951', '3A', 'GN', 2, 120), ('12951', '3A', 'GN', 3, 101),
 ('12951', '3A', 'GN', 4, 88), ('12951', '3A', 'GN', 6, 131), ('12951', '3A', 'GN', 9, 119),
 ('12951', '2A', 'GN', 3, 44), ('12951', '3A', 'TQ', 1, 30), ('12951', '1A', 'GN', 3, 12),
 ('12009', 'CC', 'GN', 2, 280), ('12301', '3A', 'GN', 2, 133), ('12622', 'SL', 'GN', 3, 410);
