// Local stand-in for the app's backend (the real one can't be had). One process on 127.0.0.1:1337:
// - Parse Server (PostgreSQL) mounted at /app, seeded at start from seed.json; appId is the app's
//   own literal, no client key; the master key stays in this process.
// - /ws/...: the app's REST web services (forms, records, image upload, charts, table, social
//   login stand-in) and /ws/ready, which answers 200 once the seed is in.
'use strict';
process.env.PARSE_SERVER_LOGS_FOLDER = 'null'; // no ./logs files; the log is stdout (server.log)
const path = require('path');
const fs = require('fs');
const crypto = require('crypto');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const PORT = Number(process.env.PORT || 1337);
process.env.PUBLIC_URL = process.env.PUBLIC_URL || `http://127.0.0.1:${PORT}`;
const PUBLIC_URL = process.env.PUBLIC_URL;
const SERVER_URL = `http://127.0.0.1:${PORT}/app`;
const APP_ID = 'YOUR_PARSE_APP_ID';
const MASTER_KEY = process.env.MASTER_KEY || crypto.randomBytes(24).toString('hex');
const DB_URI = process.env.DATABASE_URI || 'postgres://parse:parse@127.0.0.1:55432/parse';
const SEED_FILE = process.env.SEED_FILE || path.join(__dirname, 'seed.json');
const UPLOAD_DIR = path.join(__dirname, 'files', 'uploads');
const SESSION_CLOSED = 'Session closed, please login again'; // the app's session_closed string

const { MK, lastOpened, query, findForm, findRecord, shape, totals } = require('./records');

let ready = false;
let nextGuid = 1;

async function main() {
  const app = express();
  app.use('/ws', wsRoutes());

  const parse = new ParseServer({
    appId: APP_ID,
    masterKey: MASTER_KEY,
    databaseURI: DB_URI,
    serverURL: SERVER_URL,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    filesAdapter: new FSFilesAdapter(), // writes to ./files (the default GridFS adapter needs MongoDB)
    allowCustomObjectId: true, // the seed gives fixed objectIds
    logLevel: 'warn',
  });
  await parse.start();
  app.use('/app', parse.app);

  const http = await new Promise((ok) => {
    const server = app.listen(PORT, '127.0.0.1', () => ok(server));
  });
  await seed(SEED_FILE);
  const last = await query('Record').descending('guid').first(MK);
  nextGuid = last ? last.get('guid') + 1 : 1;
  ready = true;
  console.log(`backend stand-in ready: ${SERVER_URL}/ and ${PUBLIC_URL}/ws/`);

  const stop = () => http.close(() => Promise.resolve(parse.handleShutdown()).finally(() => process.exit(0)));
  process.on('SIGTERM', stop);
  process.on('SIGINT', stop);
}

// seed.json: {"ClassName": [{"objectId": "fixedId", ...fields}, ...], ...}, created in file order
// with the master key ("_User" through /users). Then clients may only read the seeded classes,
// and "Record" (the stored form records) is master-key only.
async function seed(file) {
  const data = JSON.parse(fs.readFileSync(file, 'utf8'));
  const classes = Object.keys(data).filter((k) => !k.startsWith('//'));
  for (const className of classes) {
    const url = className === '_User' ? `${SERVER_URL}/users` : `${SERVER_URL}/classes/${className}`;
    for (const row of data[className]) await parseRest('POST', url, row);
  }
  const none = { find: {}, get: {}, count: {}, create: {}, update: {}, delete: {}, addField: {} };
  const readOnly = { ...none, find: { '*': true }, get: { '*': true }, count: { '*': true } };
  for (const className of classes.filter((c) => c !== '_User')) {
    const classLevelPermissions = className === 'Record' ? none : readOnly;
    await parseRest('PUT', `${SERVER_URL}/schemas/${className}`, { classLevelPermissions });
  }
}

async function parseRest(method, url, body) {
  const headers = { 'X-Parse-Application-Id': APP_ID, 'X-Parse-Master-Key': MASTER_KEY, 'Content-Type': 'application/json' };
  const res = await fetch(url, { method, headers, body: JSON.stringify(body) });
  if (!res.ok) throw new Error(`${method} ${url}: ${res.status} ${await res.text()}`);
  return res.json();
}

// The app's "Authorization: bearer <token>" holds the Parse session token it got at login.
async function sessionUser(req) {
  const match = /^bearer\s+(\S+)/i.exec(req.get('Authorization') || '');
  if (!match) return null;
  const res = await fetch(`${SERVER_URL}/users/me`, {
    headers: { 'X-Parse-Application-Id': APP_ID, 'X-Parse-Session-Token': match[1] },
  });
  return res.ok ? res.json() : null;
}

function requireSession(closedReply = { status: 'Error', message: SESSION_CLOSED }) {
  return async (req, res, next) => {
    req.user = await sessionUser(req);
    if (req.user) next();
    else res.json(closedReply);
  };
}

// a_formV2 field {controlName, fieldTitle, properties {...}} -> the web-service shape
// {fID, fieldTitle, controlName, typeName, controls [{controlPropName, propValue}], staticValIfList, Bindings}
function toWsField(field) {
  const { typeName, fID, staticValIfList, Bindings, ...props } = field.properties || {};
  const out = {
    fID,
    fieldTitle: field.fieldTitle,
    controlName: field.controlName,
    typeName: typeName || field.controlName,
    controls: Object.entries(props).map(([controlPropName, propValue]) => ({ controlPropName, propValue })),
  };
  if (staticValIfList) out.staticValIfList = staticValIfList;
  if (Bindings) out.Bindings = Bindings;
  return out;
}

// Body {"data":[{"orgID","objID","createdby","formId","objfield":{...}}]}: the first item.
function submitted(body) {
  const item = body && Array.isArray(body.data) ? body.data[0] : null;
  return item && typeof item === 'object' ? item : null;
}

// The part named "file" of a multipart/form-data body (a Buffer).
function filePart(req) {
  const match = /boundary=(?:"([^"]+)"|([^;\s]+))/i.exec(req.get('Content-Type') || '');
  if (!match || !Buffer.isBuffer(req.body)) return null;
  const body = req.body;
  const delimiter = Buffer.from(`--${match[1] || match[2]}`);
  let start = body.indexOf(delimiter);
  while (start !== -1) {
    const next = body.indexOf(delimiter, start + delimiter.length);
    if (next === -1) break;
    const part = body.subarray(start + delimiter.length + 2, next - 2); // without the CRLFs around it
    const headerEnd = part.indexOf('\r\n\r\n');
    const headers = headerEnd === -1 ? '' : part.subarray(0, headerEnd).toString('utf8');
    if (/[;\s]name="file"/i.test(headers)) {
      const filename = (/filename="([^"]*)"/i.exec(headers) || [])[1] || 'upload.png';
      return { filename, data: part.subarray(headerEnd + 4) };
    }
    start = next;
  }
  return null;
}

function wsRoutes() {
  const ws = express.Router();
  ws.use(express.json(), express.urlencoded({ extended: false }));

  ws.get('/ready', (req, res) => res.status(ready ? 200 : 503).json({ ready }));
  ws.use('/files', express.static(UPLOAD_DIR));

  // GET {wsGetForm}null/null/{formId}
  ws.get('/form/:orgId/:objId/:formId', requireSession(), async (req, res) => {
    const form = await findForm(req.params.formId);
    if (!form) return res.json({ status: 'Error', message: 'Form not found' });
    const fields = (form.get('fields') || []).map(toWsField);
    res.json({ status: 'Success', formName: form.get('formName'), objId: form.id, arr: [{ fields }] });
  });

  // POST {wsGetSingleRecord}{guid}
  ws.all('/records/get/:guid', requireSession(), async (req, res) => {
    const record = await findRecord(req.params.guid);
    if (!record) return res.json({ status: 'Error', message: 'Record not found' });
    const opened = lastOpened.get(req.user.objectId) || {};
    opened[record.get('formId')] = record.get('guid');
    lastOpened.set(req.user.objectId, opened);
    res.json({ status: 'Success', data: await shape(record) });
  });

  // POST {wsInsertRecords}
  ws.post('/records/insert', requireSession(), async (req, res) => {
    const item = submitted(req.body);
    if (!item || !(await findForm(item.formId))) return res.json({ status: 'Error', message: 'Unknown form' });
    const objID = item.objID && item.objID !== 'null' ? String(item.objID) : String(item.formId);
    const guid = nextGuid++;
    const record = new Parse.Object('Record');
    record.set({ guid, formId: String(item.formId), objID, data: item.objfield || {}, createdBy: req.user.username });
    await record.save(null, MK);
    res.json({ status: 'Success', guid });
  });

  // POST {wsUpdateRecords}{guid}
  ws.post('/records/update/:guid', requireSession(), async (req, res) => {
    const item = submitted(req.body);
    const record = await findRecord(req.params.guid);
    if (!record || !item) return res.json({ status: 'Error', message: 'Record not found' });
    record.set({ data: item.objfield || {}, updatedBy: req.user.username });
    await record.save(null, MK);
    res.json({ status: 'Success', guid: record.get('guid') });
  });

  // POST {wsDeleteRecords}{guid}
  ws.all('/records/delete/:guid', requireSession(), async (req, res) => {
    const record = await findRecord(req.params.guid);
    if (!record) return res.json({ status: 'Error', message: 'Record not found' });
    await record.destroy(MK);
    res.json({ status: 'Success' });
  });

  // POST multipart {wsImageUpload}{objId}/{formId}, part "file"
  ws.post(
    '/upload/:objId/:formId',
    requireSession([{ message: SESSION_CLOSED }]),
    express.raw({ type: 'multipart/form-data', limit: '20mb' }),
    (req, res) => {
      const file = filePart(req);
      if (!file || file.data.length === 0) return res.json([{ message: 'No file part named "file"' }]);
      const name = `${Date.now()}-${path.basename(file.filename).replace(/[^\w.-]/g, '_')}`;
      fs.writeFileSync(path.join(UPLOAD_DIR, name), file.data);
      res.json([{ status: 'success', imageUrl: `${PUBLIC_URL}/ws/files/${name}` }]);
    }
  );

  // GET chart URL: per group of field groupBy, the sum of field sum (or the record count).
  ws.get('/chart/:formId', async (req, res) => {
    const groupBy = String(req.query.groupBy || 'category');
    const sum = req.query.sum ? String(req.query.sum) : '';
    const t = await totals(req.params.formId, groupBy, sum);
    res.json({ values: t.values, bottomLable: `${sum || 'records'} by ${groupBy}`, lables: t.labels });
  });

  // GET table URL: one object whose keys the report's table rows read.
  ws.get('/table/:formId', async (req, res) => {
    const groupBy = String(req.query.groupBy || 'category');
    const sum = String(req.query.sum || 'amount');
    const t = await totals(req.params.formId, groupBy, sum);
    const rows = t.labels
      .map((name, i) => ({ name, total: t.values[i] }))
      .sort((a, b) => b.total - a.total)
      .map((r) => ({ name: r.name, total: r.total.toFixed(2) }));
    if (rows.length === 0) rows.push({ name: '-', total: '0.00' });
    res.json({
      countLabel: 'Records',
      count: String(t.count),
      totalLabel: 'Total',
      total: t.total.toFixed(2),
      averageLabel: 'Average',
      average: (t.count ? t.total / t.count : 0).toFixed(2),
      top: { label: `Top ${groupBy}`, ...rows[0] },
      rows,
    });
  });

  // Social login stand-in: POST {username, authData:{google:{id, access_token}}}. Google is not
  // rebuilt and no Google token is checked: the answer is the user of that name (created with
  // role "user" on the first sign-in) with a new Parse session token for it, as a login answers.
  ws.post('/social_login', async (req, res) => {
    const username = String((req.body && req.body.username) || '').trim();
    if (!username) return res.status(400).json({ code: 200, error: 'username is required' });
    let user = await query('_User').equalTo('username', username).first(MK);
    if (!user) {
      const password = crypto.randomBytes(16).toString('hex');
      await parseRest('POST', `${SERVER_URL}/users`, { username, password, role: 'user' });
      user = await query('_User').equalTo('username', username).first(MK);
    }
    const sessionToken = `r:${crypto.randomBytes(16).toString('hex')}`;
    await parseRest('POST', `${SERVER_URL}/classes/_Session`, {
      user: { __type: 'Pointer', className: '_User', objectId: user.id },
      sessionToken,
      expiresAt: { __type: 'Date', iso: new Date(Date.now() + 365 * 24 * 3600 * 1000).toISOString() },
      createdWith: { action: 'login', authProvider: 'google' },
      restricted: false,
    });
    res.json({ objectId: user.id, username, email: user.get('email'), role: user.get('role'), sessionToken });
  });

  ws.use((req, res) => res.status(404).json({ status: 'Error', message: 'Not found' }));
  ws.use((err, req, res, next) => {
    console.error(err);
    res.status(err.status || 500).json({ status: 'Error', message: err.message });
  });
  return ws;
}

// The image the app is given for an image field without an upload (a 1x1 grey PNG).
function writePlaceholder() {
  fs.mkdirSync(UPLOAD_DIR, { recursive: true });
  const png = 'iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==';
  fs.writeFileSync(path.join(UPLOAD_DIR, 'placeholder.png'), Buffer.from(png, 'base64'));
}

writePlaceholder();
main().catch((e) => {
  console.error(e);
  process.exit(1);
});
