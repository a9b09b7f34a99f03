package com.renratro.android.sync.contact.rest.model;

import java.util.ArrayList;
import java.util.List;

/*
 * One contact as the contacts server keeps it: the device ids and version, the name and
 * organization fields, the photo, the server-side state and the typed value lists.
 */
public class Contact {
	private long sourceId;
	private int version;
	private String serverId;
	private String firstName;
	private String middleName;
	private String lastName;
	private String prefix;
	private String suffix;
	private String fullName;
	private String displayName;
	private String firstNamePhonetic;
	private String middleNamePhonetic;
	private String lastNamePhonetic;
	private String nickName;
	private String notes;
	private String companyName;
	private String department;
	private String position;
	private String errorMessage;
	private Image contactImage;
	private ContactState contactState = new ContactState();
	private List<Phone> phoneNumbers = new ArrayList<Phone>();
	private List<Email> emails = new ArrayList<Email>();
	private List<Im> instantMessengers = new ArrayList<Im>();
	private List<Address> addresses = new ArrayList<Address>();
	private List<Event> dates = new ArrayList<Event>();
	private List<Url> contactURLs = new ArrayList<Url>();
	private List<Relation> contactRelations = new ArrayList<Relation>();

	public long getSourceId() {
		return sourceId;
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFirstNamePhonetic() {
		return firstNamePhonetic;
	}

	public void setFirstNamePhonetic(String firstNamePhonetic) {
		this.firstNamePhonetic = firstNamePhonetic;
	}

	public String getMiddleNamePhonetic() {
		return middleNamePhonetic;
	}

	public void setMiddleNamePhonetic(String middleNamePhonetic) {
		this.middleNamePhonetic = middleNamePhonetic;
	}

	public String getLastNamePhonetic() {
		return lastNamePhonetic;
	}

	public void setLastNamePhonetic(String lastNamePhonetic) {
		this.lastNamePhonetic = lastNamePhonetic;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Image getContactImage() {
		return contactImage;
	}

	public void setContactImage(Image contactImage) {
		this.contactImage = contactImage;
	}

	public ContactState getContactState() {
		return contactState;
	}

	public List<Phone> getPhoneNumbers() {
		return phoneNumbers;
	}

	public List<Email> getEmails() {
		return emails;
	}

	public List<Im> getInstantMessengers() {
		return instantMessengers;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public List<Event> getDates() {
		return dates;
	}

	public List<Url> getContactURLs() {
		return contactURLs;
	}

	public List<Relation> getContactRelations() {
		return contactRelations;
	}

	/**
	 * The sync bookkeeping row for this contact: the image fields come from the photo, and the flags
	 * from the server state.
	 */
	public ContactRow getContactRow() {
		ContactRow row = new ContactRow();
		row.setServerId(serverId);
		row.setSourceId(sourceId);
		row.setVersion(version);
		row.setDisplayName(displayName);
		row.setFirstName(firstName);
		row.setLastName(lastName);
		row.setFullName(fullName);
		if (contactImage != null) {
			row.setImageFingerprint(contactImage.getFileFingerprint());
			row.setImageSize(contactImage.getFileSizeInBytes());
		}
		row.setOnDevice(contactState.isOnDevice());
		row.setDownloadPending(contactState.isPendingCreate());
		row.setPendingCloudDelete(contactState.isPendingDelete());
		return row;
	}
}
