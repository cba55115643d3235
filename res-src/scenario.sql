-- Source of res/raw/scenario, the SQLite file model/ScenarioProperty reads.
-- scenario_property: every property the code reads (value) and its fallback (defaultValue);
-- scenario_tag: the scenarios; scenario_config: one scenario's value of a property.
-- Rebuild with: bash res-src/make-raw.sh
CREATE TABLE scenario_property (id INTEGER PRIMARY KEY, value TEXT, defaultValue TEXT);
CREATE TABLE scenario_tag (id INTEGER PRIMARY KEY, value TEXT);
CREATE TABLE scenario_config (id INTEGER PRIMARY KEY, scenarioId INTEGER, attrId INTEGER, attrValue TEXT);
INSERT INTO scenario_tag (id, value) VALUES (1, 'welrono');

-- Properties and fallbacks: switches fall back to 'no', the rest to what the code does without them.
INSERT INTO scenario_property (value, defaultValue) VALUES
 ('enableCheckCarrier', 'no'), ('MCC', ''), ('MNC', ''),
 ('enableApsalar', 'no'), ('enableOmnitureTrack', 'no'), ('enableGoogleVoice', 'no'),
 ('enableAutoUpdate', 'no'), ('showAcxionOnly', 'no'), ('toggleButton', 'yes'),
 ('callIcon', 'optus_call_icon'), ('smsIcon', 'welrono_sms_icon'), ('locationBarBackground', 'bg_location_bar'),
 ('agreeTermsMessage', ''), ('agreeTermsKeywords', ''), ('agreeLeftPositive', 'yes'),
 ('termsContent', ''), ('faqsContent', ''), ('tourContent', ''), ('helpContent', ''), ('aboutContent', ''),
 ('defaultLocationSet1', ''), ('searchLocationNotFoundMsg', 'Location not found.'),
 ('searchLocationAreaBounds', ''), ('searchLocationLimitCountry', ''),
 ('isSearchLocationFromGoogle', 'no'), ('isSearchContactFromRemote', 'no'),
 ('isSearchAreaCodeFromDb', 'no'), ('isVoiceInputSearch', 'no'),
 ('isShowDNDPopup', 'no'), ('isShowInboundPopup', 'no'), ('isShowHotLineInSearch', 'no'),
 ('urlPandingInSMS', ''), ('urlPandingInShare', ''),
 ('enableNetworkIndication', 'no'), ('networkIndicationAPI', ''),
 ('networkIndicationExpireHours', '24'), ('autoUpdateNetworkIndicationInHours', '12'),
 ('updateNetworkIndicationRetryInHours', '1'),
 ('isShowNetworkIndicationInContactsList', 'no'), ('isShowNetworkIndicationInSearchResult', 'no'),
 ('isShowNetworkIndicationInSettings', 'no'), ('isShowNetworkIndicationInRingPage', 'no'),
 ('isShowNetworkIndicationInFavorite', 'no'),
 ('isShowProfileMenu', 'no'), ('isShowLoginMenu', 'no'), ('isShowLogoutMenu', 'no'),
 ('isShowRegisterMenu', 'no'), ('isSHowTourMenu', 'no'), ('isShowDNDMenu', 'no'),
 ('isShowFaqsMenu', 'no'), ('isShowHelpMenu', 'no'), ('isShowAboutMenu', 'no'),
 ('isShowTermsMenu', 'no'), ('isShowLocationMenu', 'no'), ('isShowInboundMenu', 'no');

-- The 'welrono' scenario. Hosts are the app's backend stand-in (R.string.api, 127.0.0.1:8765).
-- defaultLocationSet1 is "address#lat#lng".
CREATE TEMP TABLE welrono (name TEXT, val TEXT);
INSERT INTO welrono (name, val) VALUES
 ('enableCheckCarrier', 'yes'), ('MCC', '310'), ('MNC', '260'),
 ('enableApsalar', 'yes'), ('enableOmnitureTrack', 'yes'), ('enableGoogleVoice', 'yes'),
 ('enableAutoUpdate', 'yes'), ('showAcxionOnly', 'yes'), ('toggleButton', 'yes'),
 ('callIcon', 'welrono_call_icon'), ('smsIcon', 'welrono_sms_icon'), ('locationBarBackground', 'bg_location_bar'),
 ('agreeTermsMessage', 'By using WelroNo you agree to its '), ('agreeTermsKeywords', 'Terms and Conditions'),
 ('agreeLeftPositive', 'yes'),
 ('termsContent', 'http://127.0.0.1:8765/terms/'), ('faqsContent', 'http://127.0.0.1:8765/faqs/'),
 ('tourContent', 'http://127.0.0.1:8765/tour/'), ('helpContent', 'http://127.0.0.1:8765/help/'),
 ('aboutContent', 'http://127.0.0.1:8765/about/'),
 ('defaultLocationSet1', 'New York, NY, USA#40.7128#-74.0060'),
 ('searchLocationNotFoundMsg', 'Location not found. Please try another city, address or zip code.'),
 ('searchLocationAreaBounds', '49.3457868,-124.7844079,24.7433195,-66.9513812'),
 ('isSearchLocationFromGoogle', 'no'), ('isSearchContactFromRemote', 'yes'),
 ('isSearchAreaCodeFromDb', 'yes'), ('isVoiceInputSearch', 'yes'),
 ('isShowDNDPopup', 'yes'), ('isShowInboundPopup', 'yes'), ('isShowHotLineInSearch', 'yes'),
 ('urlPandingInSMS', ' (sent by WelroNo)'), ('urlPandingInShare', '
Shared from WelroNo'),
 ('enableNetworkIndication', 'yes'), ('networkIndicationAPI', '/optus.json?a=onnetconfig'),
 ('networkIndicationExpireHours', '24'), ('autoUpdateNetworkIndicationInHours', '12'),
 ('updateNetworkIndicationRetryInHours', '1'),
 ('isShowNetworkIndicationInContactsList', 'yes'), ('isShowNetworkIndicationInSearchResult', 'yes'),
 ('isShowNetworkIndicationInSettings', 'yes'), ('isShowNetworkIndicationInRingPage', 'yes'),
 ('isShowNetworkIndicationInFavorite', 'yes'),
 ('isShowProfileMenu', 'yes'), ('isShowLoginMenu', 'yes'), ('isShowLogoutMenu', 'yes'),
 ('isShowRegisterMenu', 'yes'), ('isSHowTourMenu', 'yes'), ('isShowDNDMenu', 'yes'),
 ('isShowFaqsMenu', 'yes'), ('isShowHelpMenu', 'yes'), ('isShowAboutMenu', 'yes'),
 ('isShowTermsMenu', 'yes'), ('isShowLocationMenu', 'yes'), ('isShowInboundMenu', 'yes');
INSERT INTO scenario_config (scenarioId, attrId, attrValue)
 SELECT 1, p.id, w.val FROM welrono w JOIN scenario_property p ON p.value = w.name;
