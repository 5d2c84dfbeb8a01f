/*
 * A plain holder with only public fields and no behaviour. Every field except id starts at its
 * Java default of false, 0 or null. SipProfileState copies id, active, display_name, priority,
 * reg_uri and wizard from it.
 */
package com.velronex.etcall.api;

/**
 * A SIP account: one row of the accounts table, read and written field by field by AccountDAO.
 * id is -1 until the account has been stored.
 */
public class SipProfile {
	/**
	 * -1 lets code tell an unsaved profile from a stored one, and SipProfileState carries the same
	 * -1 as its account id.
	 */
	public long id = -1;
	public boolean active;
	public String wizard;
	public String display_name;
	public int priority;
	public String acc_id;
	public String reg_uri;
	public boolean mwi_enabled;
	public int publish_enabled;
	public int reg_timeout;
	public int ka_interval;
	public String pidf_tuple_id;
	public String force_contact;
	public boolean allow_contact_rewrite;
	public int contact_rewrite_method;
	public int transport;
	public String default_uri_scheme;
	public int use_srtp;
	public int use_zrtp;
	/**
	 * The only array field, so it may be null or hold any number of entries.
	 */
	public String[] proxies;
	public int reg_use_proxy;
	public String realm;
	public String scheme;
	public String username;
	public int datatype;
	public String data;
	public boolean initial_auth;
	public String auth_algo;
	public int sip_stack;
	public String vm_nbr;
	public int reg_delay_before_refresh;
	public int try_clean_registers;
	public boolean use_rfc5626;
	public String rfc5626_instance_id;
	public String rfc5626_reg_id;
	public int vid_in_auto_show;
	public int vid_out_auto_transmit;
	public int rtp_port;
	public int rtp_enable_qos;
	public int rtp_qos_dscp;
	public String rtp_bound_addr;
	public String rtp_public_addr;
	public String android_group;
	public boolean allow_via_rewrite;
	public boolean allow_sdp_nat_rewrite;
	public int sip_stun_use;
	public int media_stun_use;
	public int ice_cfg_use;
	public int ice_cfg_enable;
	public int turn_cfg_use;
	public int turn_cfg_enable;
	public String turn_cfg_server;
	public String turn_cfg_user;
	public String turn_cfg_password;
	public int ipv6_media_use;
	public String wizard_data;
}
