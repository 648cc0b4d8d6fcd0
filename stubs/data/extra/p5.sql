-- Trains between stations (issue 5): whether a train has a pantry car ("1") or not ("0"), as the
-- trains-between-stations endpoint (stubs/localserver/TrainsBetweenEndpoint) reports it.
CREATE TABLE train_pantry (tno TEXT PRIMARY KEY, pantry TEXT NOT NULL);

INSERT INTO train_pantry VALUES
 ('12951', '1'), ('12952', '1'), ('12009', '0'), ('12301', '1'), ('12002', '0'), ('12622', '1'), ('12839', '1');
