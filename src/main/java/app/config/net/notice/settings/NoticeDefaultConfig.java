package app.config.net.notice.settings;

import app.config.loader.AgreementConfig;

// Another name of app.config.loader.AgreementConfig.
public class NoticeDefaultConfig extends AgreementConfig {
}
