#!/usr/bin/env python3
"""Stand-in for the college's web server (ApiClient's base URL), for tests and the start command.

Serves stubs/data.json as the JSON the app reads: {"data": [...]} for a list, {"data": {...}} for
one item, 404 for an unknown id or path. Lists take filter-search (case-insensitive, in title or
name), limit and start. Files of stubs/images/ are served under images/, and each article's
image_url is written against this server's own address.

Usage: python3 stubs/server.py PORT   (listens on 127.0.0.1)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
ARTICLE_PATHS = ["news", "corsi/corsi", "bandi-concorsi", "cipag", "sisma", "tribunale"]
ALL_NEWS = "news-container/all-news"
LIST_KEYS = {"albo": ("id", "name", "subtitle")}

with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)


def items_of(path):
    if path == "albo":
        return DATA["albo"]
    if path == ALL_NEWS:
        return DATA["articles"]
    if path in ARTICLE_PATHS:
        return [a for a in DATA["articles"] if a["path"] == path]
    return None


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, content_type="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, data):
        self.send(200, json.dumps({"data": data}).encode("utf-8"))

    def item(self, item):
        out = {k: v for k, v in item.items() if k not in ("path", "image")}
        if "image" in item:
            out["image_url"] = "http://%s:%d/images/%s" % (self.server.server_address + (item["image"],))
        return out

    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path.strip("/")
        query = parse_qs(url.query)

        if path.startswith("images/"):
            name = os.path.basename(path)
            file = os.path.join(HERE, "images", name)
            if not os.path.isfile(file):
                return self.send(404, b"not found", "text/plain")
            with open(file, "rb") as f:
                return self.send(200, f.read(), "image/png")

        items = items_of(path)
        if items is not None:
            text = query.get("filter-search", [""])[0].lower()
            if text:
                items = [i for i in items if text in i.get("title", i.get("name", "")).lower()]
            start = int(query.get("start", ["0"])[0])
            if "limit" in query:
                items = items[start:start + int(query["limit"][0])]
            keys = LIST_KEYS.get(path)
            rows = []
            for i in items:
                row = self.item(i)
                row.pop("content", None)
                rows.append({k: row[k] for k in keys} if keys else row)
            return self.send_json(rows)

        parent, _, id_text = path.rpartition("/")
        items = items_of(parent)
        if items is not None and id_text.isdigit():
            for i in items:
                if i["id"] == int(id_text):
                    return self.send_json(self.item(i))
        self.send(404, json.dumps({"error": "not found"}).encode("utf-8"))

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("stub server on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    server.serve_forever()
