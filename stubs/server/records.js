// Local stand-in for the app's backend (the real one can't be had): how the records that native
// forms submit are kept (Parse class "Record", read and written with the master key) and how they
// are shaped for the app. Shared by index.js (web-service routes) and cloud/main.js (a_Notification).
// Uses the Parse JS SDK that parse-server puts on global.Parse.

const PUBLIC_URL = process.env.PUBLIC_URL || 'http://127.0.0.1:1337';
const PLACEHOLDER_IMAGE = `${PUBLIC_URL}/ws/files/placeholder.png`;
const MK = { useMasterKey: true };

// user objectId -> { formId: guid } of the record that user last opened (detail reports show it)
const lastOpened = new Map();

function query(className) {
  return new Parse.Query(className);
}

async function findForm(formId) {
  return formId ? query('a_formV2').equalTo('objectId', String(formId)).first(MK) : undefined;
}

async function findRecord(guid) {
  const n = Number(guid);
  return Number.isInteger(n) ? query('Record').equalTo('guid', n).first(MK) : undefined;
}

async function recordsOfForm(formId) {
  return query('Record').equalTo('formId', formId).descending('guid').limit(1000).find(MK);
}

// A record as the app reads it: every field of its form present ("" when not given; an image
// field without an upload gets a placeholder image, since the app loads that value as a URL),
// and each sub-form field turned from [{objID: guid}] into [{guid, objID, ...fields}].
async function shape(record, form) {
  const data = record.get('data') || {};
  const out = { ...data, guid: String(record.get('guid')), objID: record.get('objID') };
  form = form || (await findForm(record.get('formId')));
  for (const field of (form && form.get('fields')) || []) {
    const key = field.fieldTitle;
    let value = data[key];
    if (field.controlName === 'subForm') {
      value = await expandSubRecords(value);
    } else if (value === undefined || value === null) {
      value = '';
    }
    if (field.controlName === 'image' && !value) value = PLACEHOLDER_IMAGE;
    out[key] = value;
  }
  return out;
}

async function expandSubRecords(refs) {
  const items = [];
  for (const ref of Array.isArray(refs) ? refs : []) {
    for (const guid of Object.values(ref || {})) {
      const sub = await findRecord(guid);
      if (sub) items.push(await shape(sub));
    }
  }
  return items;
}

// Numbers summed per group over a form's records, for charts and the summary table.
async function totals(formId, groupBy, sum) {
  const groups = new Map();
  let count = 0;
  let total = 0;
  for (const record of await recordsOfForm(formId)) {
    const data = record.get('data') || {};
    const label = String(data[groupBy] || 'Other');
    const amount = sum ? Number(data[sum]) || 0 : 1;
    groups.set(label, (groups.get(label) || 0) + amount);
    count += 1;
    total += amount;
  }
  const labels = [...groups.keys()].sort();
  return { labels, values: labels.map((l) => round(groups.get(l))), count, total: round(total) };
}

function round(n) {
  return Math.round(n * 100) / 100;
}

module.exports = {
  PUBLIC_URL,
  PLACEHOLDER_IMAGE,
  MK,
  lastOpened,
  query,
  findForm,
  findRecord,
  recordsOfForm,
  shape,
  totals,
  round,
};
