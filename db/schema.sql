-- One setting per row; ArchiverDAO reads column 2 as the name and column 3 as the value.
CREATE TABLE IF NOT EXISTS sys_config (
	system_name  VARCHAR(64)  NOT NULL,
	config_name  VARCHAR(64)  NOT NULL,
	config_value VARCHAR(1024),
	PRIMARY KEY (system_name, config_name)
);
